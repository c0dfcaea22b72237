// Stand-in for Google Mobile Ads' ad listener (com.google.android.gms.ads), not served by any
// registry: only the callback the app implements, told when a full-screen ad has closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public abstract void onAdClosed();
}
