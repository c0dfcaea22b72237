// Stand-in for the AppLovin SDK's privacy settings (com.applovin.sdk), not served by any registry:
// only the consent setter the app calls; the value is kept in memory.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }
}
