/*
 * Kind 0 starts a purchase for the ID in MainActivity.weeklySubscriptionId, which the option
 * listeners set, but only when the billing manager exists. Every other kind hides the color layout
 * and shows the parts layout.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import billing.BillingHolder;
import billing.BillingManager;

public final class ViewToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ViewToggleClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                BillingHolder billingHolder = BillingHolder.instance;
                String str = mainActivity.weeklySubscriptionId;
                BillingManager billingManager = billingHolder.billingManager;
                // Without a billing manager the click is ignored and no purchase starts.
                if (billingManager != null) {
                    billingManager.launchPurchaseFlow(mainActivity, str);
                    return;
                }
                return;
            default:
                // GONE rather than INVISIBLE, so the hidden color layout also stops taking up
                // space.
                mainActivity.colorLayout.setVisibility(View.GONE);
                mainActivity.partsLayout.setVisibility(View.VISIBLE);
                return;
        }
    }
}
