// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: one product's details
// (SkuDetails): its SKU (and product type).
package g.a.a.a;

public final class k_2 {

    private final String sku;
    private final String type;

    public k_2(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public final String b() {
        return sku;
    }
}
