// Stand-in for the Google Play Billing client (acknowledge call): billing is unavailable, so it reports disconnected.
package billingapi;

import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class AcknowledgeTask implements Callable<Void> {
    private final a_2 client;
    private final AcknowledgeListener listener;

    /**
     * The request and kind are ignored here, while the billing library sends the request's
     * purchase token.
     */
    public AcknowledgeTask(a_2 client, AcknowledgeRequest request, AcknowledgeListener listener, int kind) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.h().post(() -> listener.onAcknowledgeResponse(client.j()));
        return null;
    }
}
