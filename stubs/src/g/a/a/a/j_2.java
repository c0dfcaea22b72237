// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the purchases-updated
// listener (PurchasesUpdatedListener).
package g.a.a.a;

import java.util.List;

public interface j_2 {

    void a(g_2 billingResult, List<i> purchases);
}
