/*
 * Whenever its consume request answers, takes the purchase out of the manager's
 * acknowledgingTokens, whatever the result code, so a later processPurchases run can try consuming
 * it again.
 */
package billing;

import billingapi.ConsumeListener;

import com.android.billingclient.api.Purchase;

public final class PurchaseRemovalCallback implements ConsumeListener {
    public final BillingManager manager;
    public final Purchase purchase;

    @Override
    public final void onConsumeResponse(com.android.billingclient.api.c_2 billingResult) {
        this.manager.acknowledgingTokens.remove(this.purchase);
    }

    public PurchaseRemovalCallback(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
