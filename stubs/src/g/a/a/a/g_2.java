// Stand-in for part of Play Billing (kept under its obfuscated name g.a.a.a, as the app holds the
// rest of the library there), not served by any registry: the result of a billing call
// (BillingResult), i.e. its response code: 0 ok, 1 user cancelled, 3 billing unavailable, 6 error.
package g.a.a.a;

public final class g_2 {

    private final int responseCode;

    public g_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public final int a() {
        return responseCode;
    }
}
