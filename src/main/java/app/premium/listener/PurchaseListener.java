/*
 * Receives purchase-flow outcomes from BillingManager; only onPurchased is required, and the
 * others do nothing by default.
 */
package app.premium.listener;

import g.a.a.a.i;

import java.util.List;

public abstract class PurchaseListener {

    public abstract void onPurchased(List<i> purchases);

    public void onStart() {
    }

    public void onFailure(int code) {
    }

    public void onFinish() {
    }
}
