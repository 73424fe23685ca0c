// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd): shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        LoadAdError error = MobileAds.loadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) loadCallback.onAdFailedToLoad(error);
            else loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback c) {
        callback = c;
    }

    public void show(Activity activity) {
        FullScreenContentCallback c = callback;
        if (c == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts shown and then dismissed back to back with nothing drawn, where the library
        // dismisses only when the user closes the ad.
        handler.post(c::onAdShowedFullScreenContent);
        handler.post(c::onAdDismissedFullScreenContent);
    }
}
