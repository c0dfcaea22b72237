package app.ui.popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialAdHelper;
import app.config.AppPrefs;

/**
 * The full-screen ad for users who have not purchased, announced by a short dialog that also
 * offers to remove the ads.
 */
public class RemoveAdsPopup {
    private final Activity activity;
    private AlertDialog dialog;
    private SubscriptionPopup subscriptionPopup;
    private final InterstitialAdHelper ad;

    public RemoveAdsPopup(Activity activity) {
        this.activity = activity;
        // loaded ahead, so the ad is ready when the user goes on
        this.ad = new InterstitialAdHelper(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", null);
    }

    public void show() {
        showDialog();
    }

    public void showDialog() {
        if (AppPrefs.getInstance(activity).isPurchased() || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("Advertisement")
                    .setMessage("An ad is about to show. Remove the ads with a subscription.")
                    .setPositiveButton("Remove ads", (d, which) -> {
                        if (subscriptionPopup == null) subscriptionPopup = new SubscriptionPopup(activity);
                        subscriptionPopup.showDialog();
                    })
                    .setNegativeButton("Continue", (d, which) -> {
                        if (ad.isReady()) ad.show();
                    })
                    .create();
        }
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
