/*
 * Shows a reusable exit confirmation and, separately, an exit interstitial that starts loading
 * when this object is made. The ad is shown only to users who have not purchased.
 */
package app.ui.popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialAdHelper;
import app.config.AppPrefs;

/**
 * Asks before leaving the app; users who have not purchased get the exit ad.
 */
public class ExitDialog {
    private final Activity activity;
    private final InterstitialAdHelper exitAd;
    private AlertDialog dialog;

    public ExitDialog(Activity activity) {
        this.activity = activity;
        // There is no onDone, so closing the ad runs nothing further.
        this.exitAd = new InterstitialAdHelper(activity, "YOUR_EXIT_AD_UNIT_ID", null);
    }

    public boolean isExitAdReady() {
        return !AppPrefs.getInstance(activity).isPurchased() && exitAd.isReady();
    }

    public void showExitDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setMessage("Do you want to exit?")
                    .setPositiveButton("Exit", (d, which) -> {
                        d.dismiss();
                        activity.finish();
                    })
                    .setNegativeButton("Cancel", (d, which) -> d.dismiss())
                    .create();
        }
        // The dialog is built once. A second call while it is showing, or on a finishing activity,
        // does nothing.
        if (!dialog.isShowing() && !activity.isFinishing()) dialog.show();
    }

    /** Shows the exit ad once, when one is ready. */
    public void showExitAd() {
        // The dialog is closed first, so it is not left under the ad.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (isExitAdReady()) exitAd.show();
    }
}
