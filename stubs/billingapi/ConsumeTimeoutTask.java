// Stand-in for the Google Play Billing client (consume timeout): reports SERVICE_TIMEOUT (-3).
package billingapi;

import com.android.billingclient.api.c_2;

public final class ConsumeTimeoutTask implements Runnable {
    private final ConsumeListener listener;

    public ConsumeTimeoutTask(ConsumeListener listener, int kind, ConsumeRequest request) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onConsumeResponse(new c_2(-3, "Timeout communicating with service."));
    }
}
