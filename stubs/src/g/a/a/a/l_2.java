// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the SKU details query
// (SkuDetailsParams) and its builder: a list of SKUs and a product type.
package g.a.a.a;

import java.util.ArrayList;
import java.util.List;

public final class l_2 {

    private String skuType;
    private List<String> skus;

    public static a d() {
        return new a();
    }

    public final String a() {
        return skuType;
    }

    public final List<String> b() {
        return skus;
    }

    public static final class a {

        private List<String> skus;
        private String skuType;

        public final a a(List<String> skus) {
            this.skus = skus == null ? null : new ArrayList<>(skus);
            return this;
        }

        public final a a(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public final l_2 a() {
            l_2 params = new l_2();
            params.skus = skus;
            params.skuType = skuType;
            return params;
        }
    }
}
