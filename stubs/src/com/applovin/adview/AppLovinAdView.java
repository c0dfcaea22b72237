// Stand-in for the AppLovin SDK's banner view (com.applovin.adview), not served by any registry:
// an empty view; loadNextAd "loads" a blank ad and reports it to the load listener on the main
// thread, as the SDK would.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize adSize;
    private final String adUnitId;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, String adUnitId, Context context) {
        super(context);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void loadNextAd() {
        final AppLovinAd blankAd = new AppLovinAd() {
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adLoadListener != null) adLoadListener.adReceived(blankAd);
        });
    }
}
