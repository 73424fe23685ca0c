/*
 * Dispatches a click by kind against a MainActivity target. Kind 0 randomizes the avatar at once
 * when randomReady is set. Otherwise it records pending request 5 and asks ConsentChecker to show
 * an interstitial, and only if none is shown does it clear the request and randomize directly.
 * Kind 1 starts the yearly purchase flow, passing the weekly ID as well. It does so only when the
 * billing manager exists and PreferenceStore lists the weekly subscription as bought.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import billing.BillingHolder;

import ads.ConsentChecker;

import java.util.ArrayList;

/**
 * Kind 0 randomizes the avatar, kind 1 upgrades a subscription, and any other kind does
 * nothing.
 */
public final class MainActivityActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MainActivityActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                if (mainActivity.randomReady) {
                    mainActivity.randomizeAvatar();
                    return;
                }
                // The request is recorded before the interstitial call and stays 5 when
                // showInterstitial returns true.
                mainActivity.pendingRequest = 5;
                if (ConsentChecker.showInterstitial(mainActivity)) {
                    return;
                }
                // No interstitial was shown, so the request is reset to -1 and the avatar is
                // randomized here instead.
                mainActivity.pendingRequest = -1;
                mainActivity.randomizeAvatar();
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) this.target;
                int i = MainActivity.screenHeight;
                mainActivity2.getClass();
                BillingHolder billingHolder = BillingHolder.instance;
                if (billingHolder.billingManager != null) {
                    ArrayList<String> boughtSkus = PreferenceStore.getInstance().getBoughtSkus();
                    // An empty bought list skips the purchase flow entirely.
                    if (boughtSkus.size() != 0) {
                        // An owned weekly subscription is upgraded to the yearly one
                        String str = "sub_unlimited_weekly";
                        String str2;
                        if (boughtSkus.contains("sub_unlimited_weekly")) {
                            str2 = "sub_unlimited_yearly";
                        } else {
                            // Without the weekly ID both IDs are null, so the check below skips
                            // the purchase.
                            str = null;
                            str2 = null;
                        }
                        if (str != null) {
                            billingHolder.billingManager.launchPurchaseFlow(mainActivity2, str2, str);
                        }
                    }
                }
                return;
        }
    }
}
