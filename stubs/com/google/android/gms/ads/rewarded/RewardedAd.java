// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd): shows nothing, rewards 1.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        LoadAdError error = MobileAds.loadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) loadCallback.onAdFailedToLoad(error);
            else loadCallback.onAdLoaded(new RewardedAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback c) {
        callback = c;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback c = callback;
        Handler handler = new Handler(Looper.getMainLooper());
        if (c != null) handler.post(c::onAdShowedFullScreenContent);
        // Grants the reward on every show, with nothing displayed, where the library rewards only
        // once the user has watched the ad.
        handler.post(() -> listener.onUserEarnedReward(new RewardItem()));
        if (c != null) handler.post(c::onAdDismissedFullScreenContent);
    }
}
