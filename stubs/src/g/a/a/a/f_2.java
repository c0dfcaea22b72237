// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the purchase flow's
// parameters (BillingFlowParams) and their builder: the product to buy and an optional extra string.
package g.a.a.a;

public final class f_2 {

    private k_2 skuDetails;
    private String extra;

    public static a l() {
        return new a();
    }

    public final k_2 a() {
        return skuDetails;
    }

    public static final class a {

        private k_2 skuDetails;
        private String extra;

        public final a a(k_2 skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public final a a(String extra) {
            this.extra = extra;
            return this;
        }

        public final f_2 a() {
            f_2 params = new f_2();
            params.skuDetails = skuDetails;
            params.extra = extra;
            return params;
        }
    }
}
