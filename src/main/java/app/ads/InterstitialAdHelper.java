package app.ads;

import android.app.Activity;

/**
 * Full-screen ad between two screens. No interstitial SDK is in the build: the ad is a blank
 * stand-in, ready as soon as the helper is made, and it closes at once when shown. Closing runs
 * onDone, as the ad's dismiss callback would.
 */
public class InterstitialAdHelper {

    public final Activity activity;
    public final String adUnitId;
    public final Runnable onDone;
    public boolean loaded;

    public InterstitialAdHelper(Activity activity, String adUnitId, Runnable onDone) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.onDone = onDone;
        // the blank ad needs no download
        loaded = true;
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        // an ad is shown once
        loaded = false;
        activity.runOnUiThread(() -> {
            if (onDone != null) onDone.run();
        });
    }
}
