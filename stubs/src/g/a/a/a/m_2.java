// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the SKU details
// response listener (SkuDetailsResponseListener).
package g.a.a.a;

import java.util.List;

public interface m_2 {

    void a(g_2 billingResult, List<k_2> skuDetailsList);
}
