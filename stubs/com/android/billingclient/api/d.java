// Stand-in for the Google Play Billing client (ProductDetails: c = product id, d = type, h = subscription offers).
package com.android.billingclient.api;

import java.util.List;

public final class d {
    public final String c;
    public final String d;
    public List h;
    public a_2 oneTimeOffer;

    public d(String productId, String productType) {
        c = productId;
        d = productType;
    }

    public a_2 a() {
        return oneTimeOffer;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by product id alone, while the library's ProductDetails compares its whole JSON.
        return o instanceof d && c.equals(((d) o).c);
    }

    @Override
    public int hashCode() {
        return c.hashCode();
    }

    // One-time offer: a = formatted price.
    public static final class a_2 {
        public final String a;

        public a_2(String formattedPrice) {
            a = formattedPrice;
        }
    }

    // Pricing phase: a = formatted price.
    public static final class b_2 {
        public final String a;

        public b_2(String formattedPrice) {
            a = formattedPrice;
        }
    }

    // Pricing phases: a = list of b_2.
    public static final class c_2 {
        public final List a;

        public c_2(List phases) {
            a = phases;
        }
    }

    // Subscription offer: a = offer token, b = pricing phases.
    public static final class d_2 {
        public final String a;
        public final c_2 b;

        public d_2(String offerToken, c_2 phases) {
            a = offerToken;
            b = phases;
        }
    }
}
