/*
 * Shows a reusable "Watch a video" dialog and runs onReward once the user has earned the reward
 * or, when no ad is ready, as soon as Watch is tapped. The constructor starts loading a rewarded
 * ad only for an Activity context. showDialog builds the dialog once and shows it again on later
 * calls. Tapping Watch calls watch, which pauseAd and resumeAd switch off and on. After destroyAd
 * the ad is gone, so a later watch runs onReward directly.
 */
package app.ui.popup;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

/**
 * Offers a video ad in exchange for the action; once the ad has been watched, onReward runs.
 * Without a loaded ad the action runs at once.
 */
public class RewardVideoPopup {
    private final Context context;
    private final Runnable onReward;
    private AlertDialog dialog;
    private RewardedAd rewardAd;
    private boolean paused;

    public RewardVideoPopup(Context context, Runnable onReward) {
        this.context = context;
        this.onReward = onReward;
        // Only an Activity gets an ad, because watch casts the context to Activity to show it; for
        // any other context rewardAd stays null and watch falls through to running onReward.
        if (context instanceof Activity) {
            rewardAd = new RewardedAd(context, "YOUR_REWARDED_AD_UNIT_ID");
            rewardAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void show() {
        showDialog();
    }

    public void showDialog() {
        // The dialog is built on the first call and the same instance is shown again afterwards.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle("Watch a video")
                    .setMessage("Watch a short video to continue for free.")
                    .setPositiveButton("Watch", (d, which) -> watch())
                    .setNegativeButton("Cancel", (d, which) -> d.dismiss())
                    .create();
        }
        dialog.show();
    }

    private void watch() {
        // While paused, tapping Watch does nothing: neither the ad nor onReward runs.
        if (paused) return;
        if (rewardAd != null && rewardAd.isLoaded()) {
            rewardAd.show((Activity) context, new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // onReward runs only from this callback, so closing the ad before the reward
                    // is earned leaves it unrun.
                    if (onReward != null) onReward.run();
                }
            });
        } else if (onReward != null) {
            onReward.run();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (isShowing()) dialog.dismiss();
    }

    public void pauseAd() {
        paused = true;
    }

    public void resumeAd() {
        paused = false;
    }

    public void destroyAd() {
        dismissDialog();
        rewardAd = null;
    }
}
