// Stand-in for the Google Play Billing client (AcknowledgePurchaseResponseListener).
package billingapi;

import com.android.billingclient.api.c_2;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(c_2 result);
}
