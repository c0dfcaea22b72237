// Stand-in for Google Mobile Ads' interstitial ad (com.google.android.gms.ads), not served by any
// registry: loadAd "loads" a blank ad on the main thread; show displays it full screen once and
// tells the listener when it has closed, as the SDK would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        BlankAdDialog.show(context, () -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
