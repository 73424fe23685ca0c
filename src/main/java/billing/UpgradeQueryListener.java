/*
 * Finishes a subscription switch started by launchPurchaseFlow. It receives the current
 * subscription purchases and picks those matching the old product strings. When exactly one
 * matches, it launches a flow for the new details that names that purchase's token as the one to
 * replace. No match does nothing, and two or more are only logged.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import albetra.core.MainActivity;

import billingapi.PurchaseQueryListener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class UpgradeQueryListener implements PurchaseQueryListener {
    public final BillingManager manager;
    /**
     * Old product strings passed to launchPurchaseFlow; a purchase matches if any of its entries
     * equals any of them.
     */
    public final String[] skus;
    /**
     * Details of the new product, used with its first offer token like a plain subscription
     * purchase.
     */
    public final com.android.billingclient.api.d skuDetails;
    public final Activity activity;

    // Replaces the single owned subscription among the given SKUs with the new one.
    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
        BillingManager manager = this.manager;
        com.android.billingclient.api.a_2 client = manager.billingClient;
        // Does nothing if the client is null or b() is false by the time this answer arrives.
        if (client != null && client.b()) {
            LinkedList selectedPurchases = new LinkedList();
            // On an error code selectedPurchases stays empty, so the switch below ends at case 0
            // and nothing is launched.
            if (billingResult.a != 0) {
                Log.e("BillingManager", "Problem getting purchases: " + billingResult.b);
            } else {
                // The contains check counts a purchase once even when it lists several of the old
                // strings.
                for (Purchase purchase : purchases) {
                    for (String sku : this.skus) {
                        for (String productId : (ArrayList<String>) purchase.b()) {
                            if (productId.equals(sku) && !selectedPurchases.contains(purchase)) {
                                selectedPurchases.add(purchase);
                            }
                        }
                    }
                }
            }

            int size = selectedPurchases.size();
            switch (size) {
                case 0:
                    break;
                case 1: {
                    Purchase purchase = (Purchase) selectedPurchases.get(0);
                    com.android.billingclient.api.d details = this.skuDetails;
                    List offerDetails = details.h;
                    // A null h returns without launching or logging.
                    if (offerDetails == null) {
                        return;
                    }

                    String offerToken = ((com.android.billingclient.api.d.d_2) offerDetails.get(0)).a;
                    ArrayList paramsList = new ArrayList();
                    com.android.billingclient.api.b_2.b_3.a_2 productParamsBuilder = new com.android.billingclient.api.b_2.b_3.a_2();
                    productParamsBuilder.b(details);
                    productParamsBuilder.b = offerToken;
                    paramsList.add(productParamsBuilder.a());
                    com.android.billingclient.api.b_2.a_2 flowParamsBuilder = new com.android.billingclient.api.b_2.a_2();
                    flowParamsBuilder.a = new ArrayList(paramsList);
                    String purchaseToken = purchase.a();
                    // Since TextUtils.isEmpty(null) is true, only the token decides here: a
                    // non-empty token builds the parameters and an empty one throws the "must be
                    // provided" exception.
                    boolean hasOldPurchase = !TextUtils.isEmpty(purchaseToken) || !TextUtils.isEmpty(null);
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldPurchase && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    } else if (!hasOldPurchase && !hasExternalTransactionId) {
                        throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                    } else {
                        com.android.billingclient.api.b_2.c_2 oldSkuPurchaseInfo = new com.android.billingclient.api.b_2.c_2();
                        oldSkuPurchaseInfo.a = purchaseToken;
                        // The token, the mode 5 and a null b are copied field by field into the
                        // update parameters attached to the flow.
                        oldSkuPurchaseInfo.c = 5;
                        oldSkuPurchaseInfo.b = null;
                        com.android.billingclient.api.b_2.c_2.a_2 updateParams = new com.android.billingclient.api.b_2.c_2.a_2();
                        updateParams.a = oldSkuPurchaseInfo.a;
                        updateParams.d = oldSkuPurchaseInfo.c;
                        updateParams.b = oldSkuPurchaseInfo.b;
                        flowParamsBuilder.b = updateParams;
                        com.android.billingclient.api.b_2 param = flowParamsBuilder.a();
                        // Only a nonzero launch code is logged; what happens to the replaced
                        // subscription is not tracked here.
                        com.android.billingclient.api.c_2 result = manager.billingClient.e(this.activity, param);
                        if (result.a != 0) {
                            Log.e("BillingManager", "Billing failed: + " + result.b);
                        }
                        break;
                    }
                }
                // Reached only with two or more matches, because case 1 breaks, returns or throws;
                // for example, two matching purchases log "2 subscriptions subscribed to".
                default:
                    Log.e("BillingManager", selectedPurchases.size() + " subscriptions subscribed to. Upgrade not possible.");
            }
        }

    }

    public UpgradeQueryListener(BillingManager manager, String[] skus, com.android.billingclient.api.d skuDetails, MainActivity activity) {
        this.manager = manager;
        this.skus = skus;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }
}
