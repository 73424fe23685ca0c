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
        Context cachedContext = host.contextRef.get();
        Bitmap result = null;
        if (cachedContext != null) {
            try {
                Canvas canvas;
                result = Bitmap.createBitmap(host.sampleSize == 1 ? host.width : host.height, host.sampleSize == 1 ? host.width : host.height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                for (ImagePart object : host.items) {
                    try {
                        if (object.getImageName() == null) {
                            continue;
                        }
                        Bitmap bitmap = host.cacheEntry.get("main" + object.getImageName());
                        if (bitmap == null) {

                            if (object.getImageName().equals("croppedimage")) {
                                File f = new File(cachedContext.getCacheDir(), "croppedimage");
                                if (f.exists()) {
                                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                                    if (bitmap != null) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, host.sampleSize == 1 ? host.width : host.height, host.sampleSize == 1 ? host.width : host.height, true);
                                    }
                                } else {
                                    bitmap = ShareUtils.loadPartBitmap(cachedContext, "1.1.png", host.width, host.height, host.sampleSize, false, false);
                                }

                            } else if (object.getImageName().contains("saved")) {
                                File folder = new File(cachedContext.getFilesDir(), "saved images");
                                if (folder.exists()) {
                                    File image = new File(folder, object.getImageName());
                                    if (image.exists()) {
                                        bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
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
                                bitmap = ShareUtils.loadPartBitmap(cachedContext, object.getImageName(), host.width, host.height, host.sampleSize, false, false);
                            }
                            if (bitmap != null && host.cacheEntry.get("main" + object.getImageName()) == null) {
                                host.cacheEntry.put("main" + object.getImageName(), bitmap);
                            }
                        }
                        if (bitmap != null) {
                            Paint paint = new Paint();
                            SparseArray<Object> breakResults = new SparseArray<>();
                            if (object.getColor() != -1) {
                                boolean breakable = false;
                                if (!object.getImageName().contains("saved")) {
                                    try {
                                        breakable = BillingSkus.CODES[0] == Integer.parseInt(object.getImageName().substring(0, object.getImageName().indexOf(".")));
                                    } catch (StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (breakable) {
                                    breakResults = ShareUtils.trimTransparentBorders(bitmap);
                                    bitmap = BitmapFloodFill.removeBackground((Bitmap) breakResults.get(0), object.getColor());
                                } else {
                                    paint.setColorFilter(new LightingColorFilter(object.getColor(), 1));
                                }
                            }
                            if (breakResults.size() > 0) {
                                canvas.drawBitmap(bitmap, ((int[]) breakResults.get(1))[0], ((int[]) breakResults.get(1))[1], paint);
                            } else {
                                canvas.drawBitmap(bitmap, 0, 0, paint);
                            }
                        }
                    } catch (OutOfMemoryError o) {
                        // stop drawing further parts but keep what was drawn so far
                        break;
                    }
                }
            } catch (OutOfMemoryError o) {
                result = null;
            }
            if (host.cancelled) {
                result = null;
            }
        }
        BitmapApplier bitmapApplier = new BitmapApplier(host, result);
        host.decoder.handler.post(bitmapApplier);
    }
}
