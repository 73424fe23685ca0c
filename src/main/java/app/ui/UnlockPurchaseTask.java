/*
 * Starts the one-time purchase flow for the "unlimited_one_time" product through the shared
 * billing manager. It does nothing if the activity is finishing or if no billing manager exists.
 */
package app.ui;

import albetra.core.MainActivity;

import billing.BillingHolder;
import billing.BillingManager;

public final class UnlockPurchaseTask implements Runnable {
    public final MainActivity activity;
    public UnlockPurchaseTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            BillingManager billingManager = BillingHolder.instance.billingManager;
            if (billingManager != null) {
                billingManager.launchPurchaseFlow(activity, "unlimited_one_time");
            }
        }
    }
}
