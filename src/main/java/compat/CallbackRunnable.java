/*
 * Posted to the UI thread with the result of a purchase check. It first stores the premium flag,
 * so the flag is already current when the listener calls run. For an owned product it reports
 * success, destroys the ads and empties the ad container; otherwise it refreshes the subscription
 * views. Both paths end with onSkuDetailsPrepared carrying the same flag.
 */
package compat;

import albetra.core.MainActivity;
import albetra.core.ads.AdmobAds;
import app.ui.PreferenceStore;

/** Applies the owned-purchase state on the UI thread: kind 1 = an unlocking product is owned, 0 = none. */
public final class CallbackRunnable implements Runnable {

    public final int kind;
    public final MainActivity.BillingListener listener;

    public CallbackRunnable(int kind, MainActivity.BillingListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        MainActivity a = listener.activity;
        PreferenceStore.getInstance().putBoolean("PREF_PREMIUM_ACTIVE", kind == 1);
        if (kind == 1) {
            listener.onPurchaseSuccess(null, null);
            AdmobAds.getInstance(a).destroyAds();
            a.adContainer.removeAllViews();
        } else {
            a.updateSubscriptionViews();
        }
        listener.onSkuDetailsPrepared(kind == 1);
    }
}
