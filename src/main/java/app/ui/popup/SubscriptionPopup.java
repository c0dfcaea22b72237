package app.ui.popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.config.AppPrefs;

/**
 * Offers the subscription that removes the ads.
 */
public class SubscriptionPopup {
    private final Activity activity;
    private AlertDialog dialog;

    public SubscriptionPopup(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        if (AppPrefs.getInstance(activity).isPurchased() || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("Remove ads")
                    .setMessage("Subscribe to use every server without ads.")
                    .setPositiveButton("Subscribe", (d, which) -> d.dismiss())
                    .setNegativeButton("Not now", (d, which) -> d.dismiss())
                    .create();
        }
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
