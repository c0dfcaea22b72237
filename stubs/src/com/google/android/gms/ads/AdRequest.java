// Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads), not served by any
// registry: the request the app builds before each load; the stand-in ads ask nobody for it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
