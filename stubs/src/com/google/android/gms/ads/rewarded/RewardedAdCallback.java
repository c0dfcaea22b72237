// Stand-in for Google Mobile Ads' rewarded ad callback (com.google.android.gms.ads.rewarded), not
// served by any registry: only the reward callback the app implements.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);
}
