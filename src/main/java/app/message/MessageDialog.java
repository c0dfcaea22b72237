/*
 * Builds an alert dialog for one message, showing an icon or banner image, the title, a body with
 * clickable links and an optional action button. The action target is the message's deep link or,
 * when that is empty, the first URL found in the body. That URL is written back into the message
 * so MessageUtils.handleAction receives it. show and dismiss do nothing when there is no dialog,
 * and dismiss also does nothing when it isn't showing.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import app.message.store.Message;

import vpn.secure.R;

public class MessageDialog {
    public AlertDialog dialog;

    public MessageDialog(Context context, Message message) {
        View dialogLayout = createView(context, message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        dialog = builder.create();
    }

    public final View createView(Context context, Message message) {

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_message_center, null);
        TextView titleView = dialogLayout.findViewById(R.id.message_dialog_title);
        TextView bodyView = dialogLayout.findViewById(R.id.message_dialog_body);
        ImageView iconView = dialogLayout.findViewById(R.id.message_dialog_icon);
        TextView actionBtn = dialogLayout.findViewById(R.id.message_dialog_action);
        ImageView bannerView = dialogLayout.findViewById(R.id.message_dialog_banner);

        // With no icon URL the launcher icon is shown, and Picasso also falls back to it while
        // loading and on failure.
        if (TextUtils.isEmpty(message.getIcon())) {
            iconView.setImageResource(R.mipmap.ic_launcher);
        } else {
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(message.getIcon());
            request.placeholder(R.mipmap.ic_launcher);
            request.error(R.mipmap.ic_launcher);
            request.into(iconView);
        }

        if (TextUtils.isEmpty(message.getBanner())) {
            bannerView.setVisibility(View.GONE);
        } else {
            // A banner replaces the icon instead of appearing beside it.
            iconView.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
            com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(message.getBanner());
            request.placeholder(R.drawable.raised_button_rounded);
            request.error(R.drawable.raised_button_rounded);
            request.into(bannerView);
        }

        titleView.setText(message.getTitle());
        String body = message.getBody();
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyView.setText(body);

        List<String> urlList = MessageUtils.extractUrls(body);
        String actionButtonText = message.getButton();
        String deepLink = message.getDeepLink();
        if (TextUtils.isEmpty(deepLink) && urlList != null && !urlList.isEmpty()) {
            deepLink = urlList.get(0);
            // Written back onto the message because handleAction receives the message, not this
            // local variable.
            message.setDeepLink(deepLink);
        }

        // The button is hidden when there is neither a deep link nor a URL in the body; otherwise
        // its label falls back to the message_view string when the message has no button text.
        if (TextUtils.isEmpty(deepLink)) {
            actionBtn.setVisibility(View.GONE);
        } else {
            actionBtn.setText(TextUtils.isEmpty(actionButtonText)
                    ? context.getString(R.string.message_view)
                    : actionButtonText);
            actionBtn.setOnClickListener(v -> {
                // Dismissed first, so the dialog is already closed when the action opens something
                // else.
                dismiss();
                MessageUtils.handleAction(context, message);
            });
        }

        return dialogLayout;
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
