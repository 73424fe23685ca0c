// Stand-in for the Google Play Billing client (BillingClientStateListener).
package billingapi;

import com.android.billingclient.api.c_2;

public interface BillingStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(c_2 result);
}
