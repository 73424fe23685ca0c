/*
 * Composites an avatar from its list of parts into one square ARGB_8888 bitmap on a worker thread,
 * then posts the result to host.decoder.handler wrapped in a BitmapApplier. Part bitmaps come from
 * the host's shared cacheEntry when present, and otherwise from the cache directory, the
 * saved-images folder or ShareUtils; newly loaded bitmaps are put back into that cache. A null
 * result is posted when the context is gone, when the host is cancelled, or when memory runs out
 * outside a single part.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.SparseArray;

import albetra.core.BitmapApplier;
import albetra.core.ImageLoader;
import albetra.core.model.ImagePart;

import java.io.File;

public final class AvatarRenderTask implements Runnable {
    public final ImageLoader host;
    public AvatarRenderTask(ImageLoader host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // With no context nothing is drawn, but a null result is still posted at the end, so the
        // host always hears back.
        Context cachedContext = host.contextRef.get();
        Bitmap result = null;
        if (cachedContext != null) {
            try {
                Canvas canvas;
                // The side is width when sampleSize is 1 and height otherwise. For example, width
                // 512, height 256 and sampleSize 2 give a 256 by 256 canvas. Parts are drawn in
                // list order, so later parts cover earlier ones.
                result = Bitmap.createBitmap(host.sampleSize == 1 ? host.width : host.height, host.sampleSize == 1 ? host.width : host.height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                for (ImagePart part : host.items) {
                    try {
                        if (part.getImageName() == null) {
                            continue;
                        }
                        // Cache keys are the part name prefixed with "main"; a hit skips all
                        // loading.
                        Bitmap bitmap = host.cacheEntry.get("main" + part.getImageName());
                        if (bitmap == null) {

                            // A missing cropped file, saved-images folder or saved file falls back
                            // to the part "1.1.png". A file that exists but fails to decode leaves
                            // bitmap null, and the part is skipped.
                            if (part.getImageName().equals("croppedimage")) {
                                File croppedFile = new File(cachedContext.getCacheDir(), "croppedimage");
                                if (croppedFile.exists()) {
                                    bitmap = BitmapFactory.decodeFile(croppedFile.getAbsolutePath());
                                    if (bitmap != null) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, host.sampleSize == 1 ? host.width : host.height, host.sampleSize == 1 ? host.width : host.height, true);
                                    }
                                } else {
                                    bitmap = ShareUtils.loadPartBitmap(cachedContext, "1.1.png", host.width, host.height, host.sampleSize, false, false);
                                }

                            } else if (part.getImageName().contains("saved")) {
                                File folder = new File(cachedContext.getFilesDir(), "saved images");
                                if (folder.exists()) {
                                    File savedFile = new File(folder, part.getImageName());
                                    if (savedFile.exists()) {
                                        bitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath());
                                        if (bitmap != null) {
                                            bitmap = Bitmap.createScaledBitmap(bitmap, host.sampleSize == 1 ? host.width : host.height, host.sampleSize == 1 ? host.width : host.height, true);
                                        }
                                    } else {
                                        bitmap = ShareUtils.loadPartBitmap(cachedContext, "1.1.png", host.width, host.height, host.sampleSize, false, false);
                                    }
                                } else {
                                    bitmap = ShareUtils.loadPartBitmap(cachedContext, "1.1.png", host.width, host.height, host.sampleSize, false, false);
                                }
                            } else {
                                bitmap = ShareUtils.loadPartBitmap(cachedContext, part.getImageName(), host.width, host.height, host.sampleSize, false, false);
                            }
                            // The entry is written only while the key is still empty, so an
                            // existing cached bitmap is never replaced.
                            if (bitmap != null && host.cacheEntry.get("main" + part.getImageName()) == null) {
                                host.cacheEntry.put("main" + part.getImageName(), bitmap);
                            }
                        }
                        if (bitmap != null) {
                            Paint paint = new Paint();
                            SparseArray<Object> trimResults = new SparseArray<>();
                            if (part.getColor() != -1) {
                                boolean fillsBackground = false;
                                if (!part.getImageName().contains("saved")) {
                                    try {
                                        // The text before the first dot is parsed as a number, so
                                        // "12.png" gives 12, and compared with
                                        // BillingSkus.CODES[0]. A name without a dot throws
                                        // StringIndexOutOfBoundsException, which is caught and
                                        // leaves fillsBackground false.
                                        fillsBackground = BillingSkus.CODES[0] == Integer.parseInt(part.getImageName().substring(0, part.getImageName().indexOf(".")));
                                    } catch (StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fillsBackground) {
                                    // The trim result holds the trimmed bitmap at key 0 and an int
                                    // array at key 1; the first two values of that array become
                                    // the draw offset below.
                                    trimResults = ShareUtils.trimTransparentBorders(bitmap);
                                    bitmap = BitmapFloodFill.removeBackground((Bitmap) trimResults.get(0), part.getColor());
                                } else {
                                    // Other tinted parts are multiplied by the part colour through
                                    // a lighting filter with an add term of 1. A colour of -1
                                    // skips tinting entirely.
                                    paint.setColorFilter(new LightingColorFilter(part.getColor(), 1));
                                }
                            }
                            // A non-empty trim result means the bitmap was cropped, so it is drawn
                            // back at its offset rather than at the origin.
                            if (trimResults.size() > 0) {
                                canvas.drawBitmap(bitmap, ((int[]) trimResults.get(1))[0], ((int[]) trimResults.get(1))[1], paint);
                            } else {
                                canvas.drawBitmap(bitmap, 0, 0, paint);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // stop drawing further parts but keep what was drawn so far
                        break;
                    }
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory outside a single part, such as when the canvas bitmap is
                // allocated, discards the whole result.
                result = null;
            }
            // Cancellation is checked only once, after all drawing, so a cancelled render still
            // does the full work but posts null.
            if (host.cancelled) {
                result = null;
            }
        }
        host.decoder.handler.post(new BitmapApplier(host, result));
    }
}
