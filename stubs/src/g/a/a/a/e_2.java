// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the connection listener
// (BillingClientStateListener): a(result) when setup finishes, a() when the service disconnects.
package g.a.a.a;

public interface e_2 {

    void a(g_2 billingResult);

    void a();
}
