package app.ui.popup;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialAdHelper;

/**
 * Offers a video ad in exchange for the action; once the ad has been watched, onReward runs.
 * The ad is the blank stand-in of InterstitialAdHelper.
 */
public class RewardVideoPopup {
    private final Context context;
    private final Runnable onReward;
    private AlertDialog dialog;
    private InterstitialAdHelper rewardAd;
    private boolean paused;

    public RewardVideoPopup(Context context, Runnable onReward) {
        this.context = context;
        this.onReward = onReward;
        if (context instanceof Activity) {
            rewardAd = new InterstitialAdHelper((Activity) context, "YOUR_REWARDED_AD_UNIT_ID", onReward);
        }
    }

    public void show() {
        showDialog();
    }

    public void showDialog() {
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
        if (paused) return;
        if (rewardAd != null && rewardAd.isReady()) {
            rewardAd.show();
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
