/*
 * Shows a message as a dialog with its title and banner picture, and a tap anywhere on the content
 * closes the dialog and opens the message's deep link. The constructor builds the dialog at once,
 * so show and dismiss work right after construction.
 */
package app.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import app.message.store.Message;

public class MessagePopup {

    /**
     * Created once in the constructor; show and dismiss both act on this instance.
     */
    public AlertDialog dialog;

    public MessagePopup(Context context, Message message) {
        View view = inflateView(context, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.create();
        // Clears the window's default background so only the inflated layout's own drawing shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final View inflateView(final Context context, final Message message) {
        View view = LayoutInflater.from(context).inflate(R.layout.notify_dialog_layout, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgView = view.findViewById(R.id.imgView);

        // Without a banner the image area is filled with the theme colour; with one, Picasso loads
        // it asynchronously and shows the default image while loading and if loading fails.
        if (TextUtils.isEmpty(message.getBanner())) {
            imgView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDialogTheme));
        } else {
            com.squareup.picasso.RequestCreator requestBuilder = com.squareup.picasso.Picasso.get().load(message.getBanner());
            requestBuilder.placeholder(R.drawable.ic_image_default);
            requestBuilder.error(R.drawable.ic_image_default);
            requestBuilder.into(imgView);
        }
        tvTitle.setText(message.getTitle());

        final String url = message.getDeepLink();
        // The link is read once here; dismiss runs before openUrl so the dialog is gone when the
        // next screen appears, and openUrl sends an empty link to MainActivity.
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
        // Dismissing only while showing turns a second call into a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
