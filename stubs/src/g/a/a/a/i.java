// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: a purchase (Purchase):
// b() state (1 purchased, 2 pending), c() token, e() SKU, f() acknowledged; and i.a, the result
// of a purchases query (PurchasesResult): b() the purchases, c() the response code.
package g.a.a.a;

import java.util.List;

public final class i {

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    public i(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public final int b() {
        return purchaseState;
    }

    public final String c() {
        return purchaseToken;
    }

    public final String e() {
        return sku;
    }

    public final boolean f() {
        return acknowledged;
    }

    final void acknowledge() {
        acknowledged = true;
    }

    public static final class a {

        private final int responseCode;
        private final List<i> purchases;

        public a(int responseCode, List<i> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public final List<i> b() {
            return purchases;
        }

        public final int c() {
            return responseCode;
        }
    }
}
