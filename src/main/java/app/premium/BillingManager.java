/*
 * Wraps a billing client for one product type, which each subclass supplies through
 * getProductType. init builds the client with the inner BillingListener as its j_2 listener, and
 * connect passes that same object as e_2 whenever billingClient.a() returns false. When the
 * listener's a(g_2) callback sees code 0, it requests details for the skus list, stores them in
 * skuDetails and calls initListener.onSuccess. So setSkus and setInitListener must come before
 * connect. Purchase results come back on BillingListener, which acknowledges purchases and
 * forwards outcomes to purchaseListener, or to a logging no-op when none is set.
 */
package app.premium;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.premium.listener.InitListener;
import app.premium.listener.PurchaseListener;
import app.premium.listener.QueryListener;
import g.a.a.a.b_2;
import g.a.a.a.c_2;
import g.a.a.a.e_2;
import g.a.a.a.f_2;
import g.a.a.a.g_2;
import g.a.a.a.i;
import g.a.a.a.j_2;
import g.a.a.a.k_2;
import g.a.a.a.l_2;
import g.a.a.a.m_2;

import java.util.Collections;
import java.util.List;

public abstract class BillingManager {

    /**
     * Null until init runs; every method that calls it assumes init came first.
     */
    public c_2 billingClient;
    public InitListener initListener;
    public PurchaseListener purchaseListener;
    /**
     * Filled only by BillingListener's setup callback; querySkuDetails reuses it once it is
     * non-empty, and purchaseBySku and findSkuDetails read it.
     */
    public List<k_2> skuDetails;
    public List<String> skus;

    public BillingListener billingListener = new BillingListener();

    public abstract String getProductType();

    /**
     * Returns an empty list instead of null both when the client check fails and when the result
     * code is nonzero, so callers can iterate without a null test.
     */
    public List<i> getPurchases() {
        if (!billingClient.a()) return Collections.emptyList();
        i.a result = billingClient.a(getProductType());
        if (result.c() != 0) return Collections.emptyList();
        else return result.b();
    }

    public void connect() {
        // Repeated calls, such as the one in every getInstance, pass the listener only while
        // billingClient.a() is false.
        if (!billingClient.a()) billingClient.a(billingListener);
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    /**
     * Uses skus as they are at call time; if setSkus never ran, the request carries null.
     */
    public final l_2 buildRequest() {
        l_2.a builder = l_2.d();
        builder.a(skus);
        builder.a(getProductType());
        return builder.a();
    }

    public void init(Context context) {
        c_2.a builder = c_2.a(context);
        builder.a(billingListener);
        // Required: c_2.a.a() throws IllegalArgumentException unless b() was called and a listener
        // was set.
        builder.b();
        billingClient = builder.a();
    }

    /**
     * Never returns null: with no listener set it logs and returns an empty one, so callbacks such
     * as onPurchased are dropped after the log line.
     */
    public PurchaseListener getPurchaseListener() {
        PurchaseListener listener = purchaseListener;
        if (listener == null) {
            Log.e("NORTHWIND BILLING", "BuyProductListener is null");
            listener = new PurchaseListener() {
                @Override
                public void onPurchased(List<i> purchases) {

                }
            };
        }
        return listener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * Three exits: error 2 when the client check fails, the cached list at once when non-empty, or
     * an async request whose code 0 goes to onResult and any other code to onError. The async
     * result is passed on but not stored in skuDetails.
     */
    public void querySkuDetails(final QueryListener listener) {
        if (!billingClient.a()) {
            listener.onError(2);
            return;
        }
        if (BillingUtils.isNotEmpty(skuDetails)) {
            listener.onResult(skuDetails);
            return;
        }
        billingClient.a(buildRequest(), new m_2() {
            @Override
            public void a(g_2 billingResult, List<k_2> skuDetailsList) {
                int responseCode = billingResult.a();
                if (responseCode == 0) {
                    listener.onResult(skuDetailsList);
                } else {
                    listener.onError(responseCode);
                }
            }
        });
    }

    public boolean isPurchased(Context context, String sku) {
        // Any installed blocked package makes this false before purchases are read; otherwise it
        // is true only if some purchase's e() equals sku.
        if (PiracyChecker.hasBlockedApp(context)) return false;
        List<i> purchases = getPurchases();
        if (BillingUtils.isNullOrEmpty(purchases)) return false;
        for (i purchase : purchases) {
            if (TextUtils.equals(purchase.e(), sku)) return true;
        }
        return false;
    }

    public void purchaseBySku(Activity activity, String productId) {
        // Fails with code 4 while the cache is null or empty; an unknown productId gives null from
        // findSkuDetails, which purchase also reports as 4.
        if (BillingUtils.isNullOrEmpty(skuDetails)) {
            getPurchaseListener().onFailure(4);
            return;
        }
        purchase(activity, findSkuDetails(productId));
    }

    /**
     * Returns the first detail whose b() matches productId, or null; skuDetails must be non-null
     * when this is called directly.
     */
    public k_2 findSkuDetails(final String productId) {
        k_2 found = null;
        for (k_2 detail : skuDetails) {
            if (TextUtils.equals(detail.b(), productId)) {
                found = detail;
                break;
            }
        }
        return found;
    }

    public void purchase(Activity activity, k_2 skuDetail) {
        purchase(activity, skuDetail, null);
    }

    public void purchase(Activity activity, k_2 skuDetail, String offerToken) {
        // Checks run in order (blocked app 100, missing detail 4, client check 2), and only the
        // first failure is reported.
        if (PiracyChecker.hasBlockedApp(activity)) {
            getPurchaseListener().onFailure(100);
            return;
        }
        if (skuDetail == null) {
            getPurchaseListener().onFailure(4);
            return;
        }
        if (!billingClient.a()) {
            getPurchaseListener().onFailure(2);
            return;
        }
        f_2.a builder = f_2.l();
        builder.a(skuDetail);
        // Null and empty offerToken both leave the token out of the params.
        if (!TextUtils.isEmpty(offerToken)) {
            builder.a(offerToken);
        }
        f_2 purchaseParams = builder.a();
        // The returned g_2 is discarded; the outcome arrives later through BillingListener's
        // a(g_2, List).
        billingClient.a(activity, purchaseParams);
    }

    public void acknowledgePurchase(i purchase) {
        // state 1 is a completed purchase; acknowledge it once
        if (purchase.b() == 1 && !purchase.f()) {
            // Only purchase.c() is set on the params, as field b; the empty callback discards the
            // result.
            g.a.a.a.a.a_2 params = g.a.a.a.a.c();
            params.a(purchase.c());
            billingClient.a(params.a(), new b_2() {
                @Override
                public void a(g_2 result) {
                }
            });
        }
    }

    /**
     * One object serves as both the j_2 given to the builder in init and the e_2 given by connect,
     * so setup, retry and purchase callbacks all land here.
     */
    public class BillingListener implements e_2, j_2 {

        /**
         * No method here resets it, so the limit counts across the manager's lifetime, not per
         * connect.
         */
        public int retryCount;

        @Override
        public void a(g_2 response) {
            if (response.a() == 0) {
                // The stored list is whatever the callback receives, whatever the result code.
                billingClient.a(buildRequest(), new m_2() {
                    @Override
                    public void a(g_2 result, List<k_2> list) {
                        skuDetails = list;
                    }
                });
                // Called right after the request is made without waiting for its callback, so
                // skuDetails may still be null inside onSuccess.
                InitListener listener = BillingManager.this.initListener;
                if (listener != null) listener.onSuccess();
            }
        }

        // reconnects up to three times before reporting the failure
        @Override
        public void a() {
            // Trace: the first call makes retryCount 1 and retries, the second makes 2 and
            // retries, the third makes 3 and calls onError, and every later call calls onError
            // again.
            retryCount++;
            if (retryCount < 3) {
                billingClient.a(this);
            } else {
                InitListener listener = initListener;
                if (listener != null) listener.onError();
            }
        }

        @Override
        public void a(g_2 result, List<i> purchases) {
            int responseCode = result.a();
            // Code 0 acknowledges each purchase before handing over the list, 1 calls onFinish
            // then onFailure(1), 7 calls only onStart, and any other code goes to onFailure
            // unchanged.
            switch (responseCode) {
                case 0:
                    for (i purchase : purchases) {
                        acknowledgePurchase(purchase);
                    }
                    getPurchaseListener().onPurchased(purchases);
                    break;
                case 1:
                    getPurchaseListener().onFinish();
                    getPurchaseListener().onFailure(1);
                    break;
                case 7:
                    getPurchaseListener().onStart();
                    break;
                default:
                    getPurchaseListener().onFailure(responseCode);
                    break;
            }
        }
    }
}
