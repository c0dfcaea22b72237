// Stand-in for the AppLovin SDK's ad load listener (com.applovin.sdk), not served by any registry:
// the two callbacks the app implements.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
