// Stand-in for the Google Play Billing client (acknowledge timeout): reports SERVICE_TIMEOUT (-3).
package billingapi;

import com.android.billingclient.api.c_2;

public final class AcknowledgeTimeoutTask implements Runnable {
    private final AcknowledgeListener listener;

    public AcknowledgeTimeoutTask(int kind, AcknowledgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAcknowledgeResponse(new c_2(-3, "Timeout communicating with service."));
    }
}
