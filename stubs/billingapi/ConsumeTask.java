// Stand-in for the Google Play Billing client (consume call): billing is unavailable, so it reports disconnected.
package billingapi;

import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class ConsumeTask implements Callable<Void> {
    private final a_2 client;
    private final ConsumeListener listener;

    /**
     * The request is ignored here, while the billing library sends its purchase token to be
     * consumed.
     */
    public ConsumeTask(a_2 client, ConsumeRequest request, ConsumeListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.h().post(() -> listener.onConsumeResponse(client.j()));
        return null;
    }
}
