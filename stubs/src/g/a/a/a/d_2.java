// Stand-in for Play Billing's client (BillingClientImpl, kept under the obfuscated name g.a.a.a.d_2
// that c_2.a.a() creates), not served by any registry. Billing is not rebuilt: the stand-in
// connects at once and answers UNPAID. It owns no purchases, lists the asked SKUs with no price,
// and a purchase flow answers "user cancelled". Only a test may make it answer paid, through
// answerPaidForTest. Callbacks come on the main thread, as the library's do.
package g.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class d_2 extends c_2 {

    /** Purchases owned by SKU; empty unless a test called answerPaidForTest. */
    private static final Map<String, i> paidPurchases = new LinkedHashMap<>();

    private final Context context;
    private final j_2 purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public d_2(String version, boolean enablePendingPurchases, int childDirected, Context context, j_2 listener, int underAgeOfConsent) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /**
     * For tests only: from now on the stand-in owns a purchased (not yet acknowledged)
     * subscription for each SKU given. With no SKU it answers unpaid again.
     */
    public static synchronized void answerPaidForTest(String... skus) {
        paidPurchases.clear();
        for (String sku : skus) {
            paidPurchases.put(sku, new i(sku, "test-token-" + sku, 1, false));
        }
    }

    private static synchronized List<i> ownedPurchases() {
        return new ArrayList<>(paidPurchases.values());
    }

    private static synchronized i ownedPurchase(String sku) {
        return paidPurchases.get(sku);
    }

    @Override
    public void a(e_2 listener) {
        connected = true;
        mainHandler.post(() -> listener.a(new g_2(0)));
    }

    @Override
    public boolean a() {
        return connected;
    }

    @Override
    public g_2 a(Activity activity, f_2 purchaseParams) {
        if (!connected) return new g_2(-1);
        k_2 skuDetails = purchaseParams.a();
        final i purchase = skuDetails == null ? null : ownedPurchase(skuDetails.b());
        if (purchase == null) {
            // the user leaves the (absent) purchase screen without buying
            mainHandler.post(() -> purchasesUpdatedListener.a(new g_2(1), null));
            return new g_2(1);
        }
        mainHandler.post(() -> purchasesUpdatedListener.a(new g_2(0), Collections.singletonList(purchase)));
        return new g_2(0);
    }

    @Override
    public void a(l_2 skuDetailsParams, m_2 callback) {
        if (!connected) {
            mainHandler.post(() -> callback.a(new g_2(-1), null));
            return;
        }
        final List<k_2> details = new ArrayList<>();
        if (skuDetailsParams.b() != null) {
            for (String sku : skuDetailsParams.b()) {
                details.add(new k_2(sku, skuDetailsParams.a()));
            }
        }
        mainHandler.post(() -> callback.a(new g_2(0), details));
    }

    @Override
    public i.a a(String skuType) {
        if (!connected) return new i.a(-1, null);
        return new i.a(0, ownedPurchases());
    }

    @Override
    public void a(g.a.a.a.a params, b_2 listener) {
        // c_2.a (the builder) hides the class g.a.a.a.a here, hence the full name
        g_2 result = new g_2(6);
        synchronized (d_2.class) {
            for (i purchase : paidPurchases.values()) {
                if (purchase.c().equals(params.b())) {
                    purchase.acknowledge();
                    result = new g_2(0);
                }
            }
        }
        final g_2 answer = result;
        mainHandler.post(() -> listener.a(answer));
    }
}
