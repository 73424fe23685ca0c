/*
 * Routes the app's ad calls through the shared AdmobAds instance, which is always fetched with the
 * application context. Interstitial loads and shows are skipped while the PREF_PREMIUM_ACTIVE
 * preference is true, but rewarded ads are offered regardless of it. A show that finds no loaded
 * ad starts a load instead, so a later call can succeed.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;
import app.ui.PreferenceStore;

/** Static gate in front of AdmobAds: premium users get no interstitials. */
public final class ConsentChecker {

    private ConsentChecker() {
    }

    public static void initialize(Context ctx) {
        AdmobAds.getInstance(ctx.getApplicationContext());
    }

    public static void loadInterstitial(Activity a) {
        if (!PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false)) {
            AdmobAds.getInstance(a.getApplicationContext()).loadInterstitial(a);
        }
    }

    /** Shows a loaded interstitial and returns true; otherwise starts a load and returns false. */
    public static boolean showInterstitial(Activity a) {
        AdmobAds ads = AdmobAds.getInstance(a.getApplicationContext());
        if (!PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false)
                && ads.interstitialAd != null && !a.isFinishing()) {
            ads.interstitialAd.show(a);
            return true;
        }
        loadInterstitial(a);
        return false;
    }

    /** Shows a loaded rewarded ad (reward: more gallery slots) and returns true; else loads one. */
    public static boolean showRewarded(Activity a) {
        AdmobAds ads = AdmobAds.getInstance(a.getApplicationContext());
        if (ads.rewardedAd != null) {
            // The reward callback casts a to MainActivity, so callers must pass a MainActivity or
            // the cast throws when the reward is granted.
            ads.rewardedAd.show(a, item -> ((MainActivity) a).addSavedSlots());
            return true;
        }
        ads.loadRewarded(a);
        return false;
    }
}
