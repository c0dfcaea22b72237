/*
 * Abstract client whose overloaded a methods are the calls BillingManager uses for its client
 * check, listener hand-off, details requests, purchase flows, purchase lists and acknowledgements.
 * Nested class a is its builder: it collects a Context, a j_2 listener and flag a. Its a() method
 * validates them and creates a d_2.
 */
package g.a.a.a;

import android.app.Activity;
import android.content.Context;

public abstract class c_2 {
    public abstract void a(e_2 listener);

    public abstract boolean a();

    public abstract g_2 a(Activity activity, f_2 purchaseParams);

    public abstract void a(l_2 skuDetailsParams, m_2 callback);

    public abstract i.a a(String skuType);

    public abstract void a(g.a.a.a.a params, b_2 listener);

    public final static class a {
        public final Context b;
        public j_2 d;
        public boolean a;
        /**
         * Fields c and e have no setters here, so d_2 always receives zero for both from this
         * builder.
         */
        public int c = 0;
        public int e = 0;

        public a(Context context) {
            this.b = context;
        }

        public final a a(j_2 listener) {
            this.d = listener;
            return this;
        }

        public final a b() {
            this.a = true;
            return this;
        }

        /**
         * Checks run in order (context, listener, then flag a), so a builder missing several
         * reports only the first; b() is the only method here that sets flag a.
         */
        public final c_2 a() {
            Context context = this.b;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else if (this.d == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            } else if (!this.a) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            } else {
                return new d_2(null, this.a, this.c, context, this.d, this.e);
            }
        }
    }

    public static a a(Context context) {
        return new a(context);
    }
}
