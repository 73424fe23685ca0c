// Stand-in for the Google Play Billing client (ConsumeResponseListener).
package billingapi;

import com.android.billingclient.api.c_2;

public interface ConsumeListener {
    void onConsumeResponse(c_2 result);
}
