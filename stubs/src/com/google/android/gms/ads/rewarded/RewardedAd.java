// Stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded), not served by
// any registry: loadAd "loads" a blank ad on the main thread; show displays it full screen once
// and, when it has been watched to its close, grants the reward to the app's callback, as the SDK
// would.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankAdDialog;

public class RewardedAd {

    private final Context context;
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        BlankAdDialog.show(activity, () -> callback.onUserEarnedReward(new RewardItem() {
        }));
    }
}
