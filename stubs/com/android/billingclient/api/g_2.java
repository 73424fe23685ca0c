// Stand-in for the Google Play Billing client (fixed BillingResults).
package com.android.billingclient.api;

public final class g_2 {
    public static final c_2 l = new c_2(-1, "Service connection is disconnected.");
    public static final c_2 i = new c_2(5, "Invalid purchase token.");
    public static final c_2 b = new c_2(-2, "Client does not support acknowledging purchases.");
}
