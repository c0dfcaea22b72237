// Stand-in for Google Mobile Ads' media view (com.google.android.gms.ads.formats), not served by
// any registry: a frame that shows the ad's main image (added as an ImageView child when the ad
// is set on its UnifiedNativeAdView) with the scale type the app asks for.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {

    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_INSIDE;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageScaleType = scaleType;
    }

    void showImage(Drawable drawable) {
        removeAllViews();
        if (drawable == null) return;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(imageScaleType);
        imageView.setImageDrawable(drawable);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
