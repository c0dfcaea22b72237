/*
 * Pairs a Context with a c0 receiver created around the given listener. a() registers that
 * receiver for the PURCHASES_UPDATED action, and b() returns the listener c0 holds.
 */
package g.a.a.a;

import android.content.Context;
import android.content.IntentFilter;

public final class b0 {

    public final Context a;
    public final c0 b;

    public b0(Context context, j_2 listener) {
        this.a = context;
        this.b = new c0(this, listener);
    }

    public final void a() {
        this.b.a(this.a, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    public final j_2 b() {
        return this.b.a_4;
    }
}
