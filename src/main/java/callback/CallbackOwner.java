/*
 * Nests an empty interface, used as the type of ThumbnailLoader's callback field.
 */
package callback;

/** Holder of the thumbnail callback type. */
public final class CallbackOwner {

    public interface Callback {
    }
}
