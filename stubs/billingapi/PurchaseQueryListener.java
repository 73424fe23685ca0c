// Stand-in for the Google Play Billing client (PurchasesResponseListener).
package billingapi;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface PurchaseQueryListener {
    void onQueryPurchasesResponse(c_2 result, List<Purchase> purchases);
}
