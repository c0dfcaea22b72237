// Stand-in for Google Mobile Ads' media content (com.google.android.gms.ads), not served by any
// registry: only the video controller the app asks for.
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
