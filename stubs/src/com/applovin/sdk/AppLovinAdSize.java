// Stand-in for the AppLovin SDK's ad sizes (com.applovin.sdk), not served by any registry:
// only the banner size the app uses.
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
