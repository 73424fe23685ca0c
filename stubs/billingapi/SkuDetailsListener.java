// Stand-in for the Google Play Billing client (ProductDetailsResponseListener; the list holds api.d).
package billingapi;

import com.android.billingclient.api.c_2;

import java.util.ArrayList;

public interface SkuDetailsListener {
    void handleSkuDetailsResponse(c_2 result, ArrayList details);
}
