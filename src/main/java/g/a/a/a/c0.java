/*
 * Receiver that converts each matching broadcast into a result and a purchase list through
 * g.a.a.b.a helpers and passes both to the listener. a(Context, IntentFilter) registers it.
 */
package g.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

public final class c0 extends BroadcastReceiver {
    public final j_2 a_4;
    public boolean b;
    public final b0 c;

    public c0(b0 billingBroadcastManager, j_2 listener) {
        super();
        this.c = billingBroadcastManager;
        this.a_4 = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        g_2 createFromIntent = g.a.a.b.a.a(intent, "BillingBroadcastManager");
        List<i> purchases = g.a.a.b.a.a(intent.getExtras());
        this.a_4.a(createFromIntent, purchases);
    }

    public final void a(Context context, IntentFilter intentFilter) {
        // Flag b turns repeat calls into no-ops, so this method registers the receiver once per
        // instance.
        if (this.b) {
            return;
        }
        // this.c.b is the owning b0's receiver field, which b0's constructor sets to this same
        // object.
        context.registerReceiver(this.c.b, intentFilter);
        this.b = true;
    }
}
