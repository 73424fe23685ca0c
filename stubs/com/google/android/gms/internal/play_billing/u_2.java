// Stand-in for the Google Play Billing client (its internal logger).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class u_2 {
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }
}
