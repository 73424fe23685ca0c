/*
 * A named HandlerThread that holds a callback slot, a concurrent map from item to string, and the
 * Handler passed in as responseHandler. The handler field exposes that passed-in handler, not one
 * bound to this thread's looper.
 */
package imaging;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.CallbackOwner;
import image.ImageCallback;

/** Background thumbnail thread; the app queues no work on it, callers only clear it. */
public final class ThumbnailLoader<T> extends HandlerThread {

    public CallbackOwner.Callback callback;
    public final Handler handler;
    public final Map<T, String> queue = new ConcurrentHashMap<>();

    public ThumbnailLoader(Context context, Handler responseHandler, ImageCallback cache, int width, int height) {
        super("ThumbnailLoader");
        this.handler = responseHandler;
    }
}
