/*
 * Background job for one part thumbnail. It skips cancelled tasks and takes the bitmap from the
 * cache by part name, or else decodes it at the task's size for the current screen orientation.
 * Non-null results are cached. It then posts a BitmapApplier to the decoder handler, with a null
 * bitmap if the task was cancelled in the meantime.
 */
package image;

import android.graphics.Bitmap;

import albetra.core.App;
import albetra.core.BitmapApplier;
import albetra.core.ImageLoader;
import albetra.core.MainActivity;
import app.ui.ShareUtils;

/** Loads one part thumbnail (cached by name) and hands it to the main thread. */
public final class ImageLoadRunnable implements Runnable {

    public final ImageLoader task;

    public ImageLoadRunnable(ImageLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.cancelled) {
            return;
        }
        Bitmap bmp = task.cacheEntry.get(task.name);
        if (bmp == null) {
            bmp = ShareUtils.loadPartBitmap(App.instance, task.name, task.width, task.height,
                    MainActivity.screenOrientation, task.hasArms, false);
            if (bmp != null) {
                task.cacheEntry.put(task.name, bmp);
            }
        }
        task.decoder.handler.post(new BitmapApplier(task, task.cancelled ? null : bmp));
    }
}
