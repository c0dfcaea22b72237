// Stand-in for Google Mobile Ads' reward item (com.google.android.gms.ads.rewarded), not served by
// any registry: the type handed to RewardedAdCallback.onUserEarnedReward; the app reads nothing
// from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
