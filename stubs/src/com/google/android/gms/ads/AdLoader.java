// Stand-in for Google Mobile Ads' ad loader (com.google.android.gms.ads), not served by any
// registry: loadAd "loads" one blank native ad (a headline, a call to action, no icon and a plain
// grey image) and hands it to the app's listener on the main thread, as the SDK would.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Hands one fixed blank native ad to the listener after each loadAd call; unlike Google Mobile
 * Ads, which fetches an ad for the ad unit and request and can fail, it ignores both and never
 * fails.
 */
public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        final NativeAd.Image image = new NativeAd.Image() {
            private final Drawable drawable = new ColorDrawable(Color.LTGRAY);

            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
        final VideoController videoController = new VideoController(false);
        final UnifiedNativeAd blankAd = new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Blank ad";
            }

            @Override
            public String getCallToAction() {
                return "Open";
            }

            @Override
            public NativeAd.Image getIcon() {
                return null;
            }

            @Override
            public List<NativeAd.Image> getImages() {
                return Collections.singletonList(image);
            }

            @Override
            public MediaContent getMediaContent() {
                return () -> videoController;
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onUnifiedNativeAdLoaded(blankAd);
        });
    }

    public static class Builder {

        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The context and ad unit id kept by the builder are dropped here, whereas the real
         * builder uses them for the loader's requests.
         */
        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
