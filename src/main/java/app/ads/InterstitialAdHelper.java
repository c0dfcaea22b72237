package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ad between two screens. The ad starts loading when the helper is made; closing the
 * ad runs onDone, so the screen's flow goes on.
 */
public class InterstitialAdHelper {

    public final Activity activity;
    public final String adUnitId;
    public final Runnable onDone;
    public final InterstitialAd interstitialAd;

    public InterstitialAdHelper(Activity activity, String adUnitId, Runnable onDone) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.onDone = onDone;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (onDone != null) onDone.run();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isReady() {
        return interstitialAd.isLoaded();
    }

    /** An ad is shown once. */
    public void show() {
        interstitialAd.show();
    }
}
