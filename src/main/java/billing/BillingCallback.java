/*
 * Billing results for the UI: product readiness with the unlock state, and purchase outcome per
 * product.
 */
package billing;

/** Receives billing results for the UI. */
public interface BillingCallback {

    void onSkuDetailsPrepared(boolean activated);

    void onPurchaseSuccess(String purchaseToken, String sku);

    void onPurchaseFailure(String sku);
}
