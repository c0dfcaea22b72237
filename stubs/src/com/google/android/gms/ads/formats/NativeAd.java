// Stand-in for Google Mobile Ads' native ad types (com.google.android.gms.ads.formats), not served
// by any registry: only the image asset and its drawable, as the app reads them.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
