/*
 * Handles full-screen events for a loaded interstitial. Clearing the outer interstitialAd on show,
 * failed show or dismissal lets loadInterstitial request a new ad. Clicks are reported as a nested
 * analytics event. On dismissal, the host is notified, or AdmobAds.onResume is left to do it
 * through pendingDismissAction when no host is attached.
 */
package albetra.core.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

public final class InterstitialFullScreenCallback extends FullScreenContentCallback {
    /**
     * Its outer field gives access to the AdmobAds state this callback updates.
     */
    public final AdmobAds.InterstitialLoadCallback owner;

    public InterstitialFullScreenCallback(AdmobAds.InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Cleared as soon as the ad appears, so a new interstitial can be loaded while this one is
        // still on screen.
        owner.outer.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        owner.outer.interstitialAd = null;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        HashMap<String, Object> showedEvent = new HashMap<>();
        showedEvent.put("Interstitial showed", "Interstitial clicked");
        HashMap<String, Object> loadedEvent = new HashMap<>();
        loadedEvent.put("Interstitial loaded", showedEvent);
        HashMap<String, Object> loadingEvent = new HashMap<>();
        loadingEvent.put("Interstitial loading", loadedEvent);
        YandexMetrica.reportEvent("AdMob", loadingEvent);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        owner.outer.interstitialAd = null;
        // Without a host, the dismissal is stored and replayed by AdmobAds.onResume.
        if (owner.outer.host != null) {
            owner.outer.host.onInterstitialDismissed();
        } else {
            owner.outer.pendingDismissAction = true;
        }
    }
}
