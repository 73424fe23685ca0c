/*
 * Handles full-screen events for a loaded rewarded ad. The outer rewardedAd is cleared when the ad
 * is shown or fails to show, which unblocks loadRewarded. A click is reported as a nested
 * analytics event. Dismissal schedules the next rewarded load after one second.
 */
package albetra.core.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

public final class RewardedFullScreenCallback extends FullScreenContentCallback {
    /**
     * Gives access, through outer, to the AdmobAds instance whose fields and handler this callback
     * uses.
     */
    public final AdmobAds.RewardedLoadCallback owner;

    public RewardedFullScreenCallback(AdmobAds.RewardedLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        owner.outer.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        owner.outer.rewardedAd = null;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        HashMap<String, Object> showedEvent = new HashMap<>();
        showedEvent.put("Rewarded showed", "Rewarded clicked");
        HashMap<String, Object> loadedEvent = new HashMap<>();
        loadedEvent.put("Rewarded loaded", showedEvent);
        HashMap<String, Object> loadingEvent = new HashMap<>();
        loadingEvent.put("Rewarded loading", loadedEvent);
        YandexMetrica.reportEvent("AdMob", loadingEvent);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // rewardedAd is already null from onAdShowedFullScreenContent, so the reload proceeds
        // unless premium is active or the context is gone.
        owner.outer.handler.postDelayed(owner.outer.rewardedRetryRunnable, 1000);
    }
}
