/*
 * Keeps one static PremiumManager for "subs" products. initialize replaces any earlier instance
 * and sets skus and listener before init and connect, because the setup callback reads both.
 * getInstance throws until then and calls connect on every access.
 */
package app.premium;

import android.content.Context;

import app.premium.listener.InitListener;

import java.util.List;

public final class PremiumManager extends BillingManager {

    public static PremiumManager instance;

    public static void initialize(Context context, List<String> skus, InitListener listener) {
        instance = new PremiumManager();
        instance.setSkus(skus);
        if (listener != null) instance.setInitListener(listener);
        instance.init(context);
        instance.connect();
    }

    public static PremiumManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please initialize Premium in Application before using");
        }
        instance.connect();
        return instance;
    }

    @Override
    public String getProductType() {
        return "subs";
    }
}
