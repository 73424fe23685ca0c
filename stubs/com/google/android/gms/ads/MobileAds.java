// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): no network, no ads served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    // Set only by tests: every later load fails with LoadAdError code 3 (no fill).
    public static boolean failLoadsForTest;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once on the main looper with an empty status, with no ad network reached.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    // Shared by the loaders: the result of a load, or null when it succeeds.
    public static LoadAdError loadError() {
        return failLoadsForTest ? new LoadAdError(3, "No fill.") : null;
    }
}
