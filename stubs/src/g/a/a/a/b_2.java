// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the acknowledge response
// listener (AcknowledgePurchaseResponseListener).
package g.a.a.a;

public interface b_2 {

    void a(g_2 billingResult);
}
