/*
 * Parameter holder built through a_2: c() returns a builder, a_2.a(String) sets b, and a_2.a()
 * copies both fields into a new a. The builder has no setter for a_4.
 */
package g.a.a.a;

public final class a {
    public String a_4;
    public String b;

    public a() {
    }

    public static a_2 c() {
        return new a_2();
    }

    @Deprecated
    public final String a() {
        return this.a_4;
    }

    public final String b() {
        return this.b;
    }

    public static final class a_2 {
        public String a_4;
        public String b;

        public a_2() {
        }

        public final a_2 a(String str) {
            this.b = str;
            return this;
        }

        public final a a() {
            a params = new a();
            params.a_4 = this.a_4;
            params.b = this.b;
            return params;
        }
    }
}
