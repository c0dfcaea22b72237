package app.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.b.a.b_2;

import java.util.Objects;

import app.message.store.Message2;

public class MessagePopup {

    public b_2 dialog;

    public MessagePopup(Context context, Message2 message) {
        View view = inflateView(context, message);
        b_2.a builder = new b_2.a(context);
        builder.b(view);
        dialog = builder.a();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
    }

    public final View inflateView(final Context context, final Message2 message) {
        View view = LayoutInflater.from(context).inflate(R.layout.notify_dialog_layout, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgView = view.findViewById(R.id.imgView);

        if (TextUtils.isEmpty(message.getBanner())) {
            imgView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDialogTheme));
        } else {
            g.j.a.x requestBuilder = g.j.a.t.b().a(message.getBanner());
            requestBuilder.b(R.drawable.ic_image_default);
            requestBuilder.a(R.drawable.ic_image_default);
            requestBuilder.a(imgView);
        }
        tvTitle.setText(message.getTitle());

        final String url = message.getDeepLink();
        view.setOnClickListener(v -> {
            dismiss();
            MessageUtils.openUrl(context, url);
        });
        return view;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
