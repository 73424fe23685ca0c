/*
 * Runs on a background thread for one gallery tile and returns early if the task is already
 * cancelled. Otherwise it reuses the bitmap cached under the task's key, or renders the saved
 * parts into a square and caches that render. It then posts a BitmapApplier back through the
 * task's decoder handler. If the context is gone, nothing is posted.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import albetra.core.BitmapApplier;
import albetra.core.ImageLoader;
import albetra.core.MainActivity;
import app.ui.ShareUtils;

/** Renders one saved avatar (cached by key) and hands it to the main thread. */
public final class GalleryImageLoadRunnable implements Runnable {

    public final ImageLoader task;

    public GalleryImageLoadRunnable(ImageLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.cancelled) {
            return;
        }
        Bitmap bmp = task.cacheEntry.get(task.key);
        if (bmp == null) {
            Context ctx = task.contextRef.get();
            if (ctx == null) {
                return;
            }
            // On a screen 1080 pixels wide the tile is rendered at 540 × 540.
            int size = MainActivity.screenWidth / 2;
            bmp = ShareUtils.renderParts(ctx, task.items, size, size, 1);
            if (bmp != null) {
                task.cacheEntry.put(task.key, bmp);
            }
        }
        // A task cancelled while it was rendering still gets its applier, but with a null bitmap.
        task.decoder.handler.post(new BitmapApplier(task, task.cancelled ? null : bmp));
    }
}
