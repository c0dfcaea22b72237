/*
 * Returns fixed layout resource ids for the onboarding activity, its pages and its splash page;
 * the Context argument is not read.
 */
package app.onboarding;

import android.content.Context;

public class OnboardingResources {

    public static int getActivityLayout(Context context) {
        return R.layout.obit_activity_splash;
    }

    public static int getPageLayout(Context context) {
        return R.layout.obit_item_page_layout;
    }

    public static int getSplashLayout(Context context) {
        return R.layout.obit_item_splash_layout;
    }

}
