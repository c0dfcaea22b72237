// Stand-in for Google Mobile Ads' unified native ad (com.google.android.gms.ads.formats), not
// served by any registry: the assets the app reads. An ad loader supplies the values and tells
// its listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract MediaContent getMediaContent();

    /** Told by AdLoader when a native ad has loaded. */
    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
