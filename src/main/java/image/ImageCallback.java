/*
 * An LRU bitmap cache whose limit counts bytes. For example, a 540 × 540 ARGB_8888 bitmap counts
 * 540 × 540 × 4 = 1,166,400 bytes against maxBytes.
 */
package image;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmap cache sized in bytes. */
public final class ImageCallback extends LruCache<String, Bitmap> {

    public ImageCallback(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
