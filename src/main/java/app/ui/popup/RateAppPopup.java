/*
 * Builds one dialog on the first show and reuses it, with a star rating bar and Update and Later
 * buttons. A high rating or the Update button opens the store page through NetworkChecker.
 */
package app.ui.popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import net.valvinex.support.ui.rate.RatingBarLayout;

import app.config.AppPrefs;
import app.util.NetworkChecker;

/**
 * Announces a new version and asks for a rating; both lead to the app's store page.
 */
public class RateAppPopup {
    private final Activity activity;
    private AlertDialog dialog;

    public RateAppPopup(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity.isFinishing()) return;
        if (dialog == null) {
            RatingBarLayout ratingBar = new RatingBarLayout(activity);
            ratingBar.setOnClickStarListener(stars -> {
                // Four or five stars mark the app rated and open the store. Fewer stars only close
                // the dialog.
                if (stars >= 4) {
                    AppPrefs.getInstance(activity).setRated(true);
                    NetworkChecker.openStore(activity, activity.getPackageName());
                }
                // dialog is assigned before the dialog can be shown, so it is already set when a
                // star is clicked.
                dialog.dismiss();
            });
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("A new version is ready. Update now, and tell us how you like the app.")
                    .setView(ratingBar)
                    .setPositiveButton("Update", (d, which) -> NetworkChecker.openStore(activity, activity.getPackageName()))
                    .setNegativeButton("Later", (d, which) -> d.dismiss())
                    .create();
        }
        if (!dialog.isShowing()) dialog.show();
    }
}
