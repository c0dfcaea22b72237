// Stand-in for Google Mobile Ads' video controller (com.google.android.gms.ads), not served by any
// registry: it says whether the ad's media is a video.
package com.google.android.gms.ads;

public class VideoController {

    private final boolean hasVideoContent;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }
}
