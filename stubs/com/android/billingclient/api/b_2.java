// Stand-in for the Google Play Billing client (billing flow parameters: a = list of b_3, b = update parameters).
package com.android.billingclient.api;

import java.util.ArrayList;

public final class b_2 {
    public final ArrayList a;
    public final c_2.a_2 b;

    b_2(ArrayList a, c_2.a_2 b) {
        this.a = a;
        this.b = b;
    }

    public static final class a_2 {
        public ArrayList a;
        public c_2.a_2 b;

        /**
         * Builds without checks, while the library's builder throws when no product details are
         * given.
         */
        public b_2 a() {
            return new b_2(a, b);
        }
    }

    // Product parameters: a = details, b = offer token.
    public static final class b_3 {
        public final d a;
        public final String b;

        b_3(d a, String b) {
            this.a = a;
            this.b = b;
        }

        public static final class a_2 {
            public d details;
            public String b;

            public void b(d productDetails) {
                details = productDetails;
            }

            public b_3 a() {
                return new b_3(details, b);
            }
        }
    }

    // Subscription update: a = old purchase token, b = external transaction id, c = replacement mode.
    public static final class c_2 {
        public String a;
        public String b;
        public int c;

        public static final class a_2 {
            public String a;
            public String b;
            public int d;
        }
    }
}
