// Stand-in for Google Mobile Ads' native ad view (com.google.android.gms.ads.formats), not served
// by any registry: a frame that keeps the asset views the app registers; setting the ad shows its
// first image in the media view. Clicks and impressions are not reported anywhere.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class UnifiedNativeAdView extends FrameLayout {

    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (mediaView != null && nativeAd != null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            mediaView.showImage(images == null || images.isEmpty() ? null : images.get(0).getDrawable());
        }
    }
}
