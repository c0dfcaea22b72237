// Stand-in for the AppLovin SDK's ad (com.applovin.sdk), not served by any registry:
// the type handed to AppLovinAdLoadListener.adReceived.
package com.applovin.sdk;

public interface AppLovinAd {
}
