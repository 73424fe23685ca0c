// Stand-in for the Google Play Billing client (product details query: a = list of e_2.b_2).
package com.android.billingclient.api;

import java.util.List;

public final class e_2 {
    public final List a;

    public e_2(a_2 builder) {
        a = builder.products;
    }

    public static final class a_2 {
        List products;

        /**
         * Takes any list, even an empty one, which the library's builder rejects.
         */
        public void a(List list) {
            products = list;
        }
    }

    // Product: a = id, b = type.
    public static final class b_2 {
        public final String a;
        public final String b;

        b_2(String id, String type) {
            a = id;
            b = type;
        }

        public static final class a_2 {
            public String a;
            public String b;

            public b_2 a() {
                return new b_2(a, b);
            }
        }
    }
}
