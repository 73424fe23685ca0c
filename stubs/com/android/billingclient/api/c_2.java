// Stand-in for the Google Play Billing client (BillingResult: a = response code, b = debug message).
package com.android.billingclient.api;

public final class c_2 {
    public final int a;
    public final String b;

    public c_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
