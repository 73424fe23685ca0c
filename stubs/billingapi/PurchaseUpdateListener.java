// Stand-in for the Google Play Billing client (PurchasesUpdatedListener).
package billingapi;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(c_2 result, List<Purchase> purchases);
}
