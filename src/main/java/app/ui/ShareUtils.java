/*
 * Image and media helpers: decrypt and downscale image parts from assets, compose an ordered list
 * of parts into one square bitmap, and save or share a video file. renderParts draws each part
 * through loadPartBitmap, which relies on decryptSampledBitmap and overlay, and
 * trimTransparentBorders supplies crop bounds for parts whose background is filled. Part lists are
 * ordered by sortPartsAndPinSaved and gap-filled with null-named parts by
 * insertMissingPlaceholders, and renderParts skips those. The other methods check installed
 * packages and connectivity, open the store listing, and copy videos out for saving or sharing.
 * Every method is static and no state is shared.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class ShareUtils {

    /**
     * Decrypts an AES stream fully into memory, then decodes it downsampled by a power of two so
     * each side stays at or above about the requested size. Returns null if memory runs out;
     * crypto and I/O errors propagate to the caller.
     */
    public static Bitmap decryptSampledBitmap(InputStream in, int reqWidth, int reqHeight) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            SecretKeySpec keySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            CipherInputStream cis = new CipherInputStream(in, cipher);
            int nread;
            // All decrypted bytes are gathered into one array because BitmapFactory reads the data
            // twice, once for bounds and once for pixels.
            byte[] buffer = new byte[8];
            while ((nread = cis.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
            // Closing the CipherInputStream also closes the stream passed in, so callers must not
            // reuse it.
            cis.close();
            byte[] data = out.toByteArray();


            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Calculate inSampleSize
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // Example: a 1024x1024 image with a 256x256 request gives halves of 512; the loop
            // doubles 1 to 2 (512 ≥ 256) and to 4 (256 ≥ 256), then stops at 128, so decoding at 4
            // yields 256x256. Images already within the request keep a size of 1.
            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }

            sampleOptions.inSampleSize = inSampleSize;
            // Fresh options are used so inJustDecodeBounds is false and real pixels are produced.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, sampleOptions);
            out.flush();
            out.close();
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap overlay(Bitmap bottom, Bitmap top) {
        try {
            // The result has bottom's size and config. top is drawn at the origin over it, and
            // anything outside bottom's bounds is clipped.
            Bitmap bmOverlay = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), bottom.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bottom, 0, 0, null);
            canvas.drawBitmap(top, 0, 0, null);
            return bmOverlay;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dpToPixels(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the screen's horizontal physical dpi over the 160-dpi baseline rather than the
        // density bucket; e.g. 10 dp at an xdpi of 320 gives 10 × 2 = 20 px, rounded to nearest.
        float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Loads one part from the encrypted assets under parts/ and scales it to a square whose side
     * is width when orientation is 1, else height. Errors are only logged, so the result may be
     * null or whatever was loaded before the failure.
     */
    public static Bitmap loadPartBitmap(Context context, String partName, int width, int height, int orientation, boolean overlay, boolean renderCharacter) {
        Bitmap bitmap = null;
        // "clear" yields a blank square instead of an asset; with renderCharacter set, RGB_565
        // halves memory per pixel but has no alpha, so the blank cannot be transparent.
        if (partName.equals("clear")) {
            int bitmapWidth = orientation == 1 ? width : height;
            int bitmapHeight = orientation == 1 ? width : height;
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, renderCharacter ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            return bitmap;
        }
        AssetManager assetManager = context.getAssets();
        try {
            bitmap = ShareUtils.decryptSampledBitmap(assetManager.open("parts/" + partName), width, height);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, orientation == 1 ? width : height, orientation == 1 ? width : height, true);
                // With overlay on, a name such as "3_2.png" also loads the part named after the
                // first underscore, "2.png", and draws it over this one; if that second load gives
                // null, the single part is returned.
                if (overlay && partName.contains("_")) {
                    Bitmap bodyBitmap = ShareUtils.decryptSampledBitmap(assetManager.open("parts/" + partName.substring(partName.indexOf("_") + 1)), width, height);
                    if (bodyBitmap != null) {
                        Bitmap scaledBodyBitmap = Bitmap.createScaledBitmap(bodyBitmap, orientation == 1 ? width : height, orientation == 1 ? width : height, true);
                        return overlay(bitmap, scaledBodyBitmap);
                    }
                }
            }
            return bitmap;
        } catch (OutOfMemoryError | NullPointerException | IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Inserts an empty part wherever the numbering of two neighbouring parts skips a number
    public static void insertMissingPlaceholders(List<ImagePart> parts) {
        int prevIndex = 0, nextIndex = 0;
        int i = 0;
        while (i < parts.size()) {
            ImagePart item = parts.get(i);
            i++;
            if (i < parts.size()) {
                ImagePart nextItem = parts.get(i);

                if (item.getImageName() != null && nextItem.getImageName() != null) {
                    // A name's number is the integer before its first dot, minus one, and any
                    // "saved" name counts as 0; e.g. "1.png" then "3.png" gives 0 and 2, a gap of
                    // 2, so one null-named part goes between them.
                    prevIndex = item.getImageName().contains("saved") ? 0 : Integer.parseInt(item.getImageName().substring(0, item.getImageName().indexOf("."))) - 1;
                    nextIndex = nextItem.getImageName().contains("saved") ? 0 : Integer.parseInt(nextItem.getImageName().substring(0, nextItem.getImageName().indexOf("."))) - 1;
                    if (nextIndex - prevIndex > 1) {
                        // Only one part is added per gap whatever its size: the next pass reads
                        // the new null-named part, skips the check, and then compares the part
                        // after it with its own successor. Equal or descending numbers insert
                        // nothing.
                        parts.add(i, new ImagePart(null));
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Draws every named part in list order onto one transparent ARGB square, sized by the same
     * orientation rule as loadPartBitmap, so later parts cover earlier ones; returns null if
     * memory runs out.
     */
    public static Bitmap renderParts(Context context, List<ImagePart> parts, int width, int height, int orientation) {
        Bitmap thumbnail;
        try {
            int bitmapWidth = orientation == 1 ? width : height;
            int bitmapHeight = orientation == 1 ? width : height;
            thumbnail = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            Paint paint;
            boolean fillsBackground;
            Bitmap image;
            for (ImagePart item : parts) {
                if (item.getImageName() == null) {
                    continue;
                }

                // "croppedimage" is read without decryption from the cache directory and "saved"
                // names from the "saved images" folder in the files directory; when the file or
                // folder is missing, the asset part "1.1.png" is drawn in its place.
                if (item.getImageName().equals("croppedimage")) {
                    File file = new File(context.getCacheDir(), "croppedimage");
                    if (file.exists()) {
                        image = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (image != null)
                            image = Bitmap.createScaledBitmap(image, orientation == 1 ? width : height, orientation == 1 ? width : height, true);
                    } else
                        image = loadPartBitmap(context, "1.1.png", width, height, orientation, false, false);
                } else if (item.getImageName().contains("saved")) {
                    File savedImagesDirectory = new File(context.getFilesDir(), "saved images");
                    if (savedImagesDirectory.exists()) {
                        File trueFile = new File(savedImagesDirectory, item.getImageName());
                        if (trueFile.exists()) {
                            image = BitmapFactory.decodeFile(trueFile.getAbsolutePath());
                            if (image != null)
                                image = Bitmap.createScaledBitmap(image, orientation == 1 ? width : height, orientation == 1 ? width : height, true);
                        } else
                            image = loadPartBitmap(context, "1.1.png", width, height, orientation, false, false);
                    } else
                        image = loadPartBitmap(context, "1.1.png", width, height, orientation, false, false);
                } else
                    image = loadPartBitmap(context, item.getImageName(), width, height, orientation, false, false);

                // A part that failed to load is skipped, leaving that layer empty.
                if (image != null) {
                    paint = new Paint();
                    SparseArray<Object> outputValues = new SparseArray<>();
                    // A color of -1 means the part is drawn untinted.
                    if (item.getColor() != -1) {
                        fillsBackground = false;
                        try {
                            // Only a part whose numeric prefix equals BillingSkus.CODES[0] is
                            // filled rather than tinted; a name with no dot throws here and counts
                            // as not filled.
                            fillsBackground = !item.getImageName().contains("saved") && BillingSkus.CODES[0] == Integer.parseInt(item.getImageName().substring(0, item.getImageName().indexOf(".")));
                        } catch (StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        if (fillsBackground) {

                            // The part is cropped to its visible area before
                            // BitmapFloodFill.removeBackground gets it with the color, and the
                            // crop's left and top from key 1 later put the result back where it
                            // sat in the full square.
                            outputValues = trimTransparentBorders(image);
                            image = BitmapFloodFill.removeBackground((Bitmap) outputValues.get(0), item.getColor());

                        } else
                            paint.setColorFilter(new LightingColorFilter(item.getColor(), 1));
                    }
                    // outputValues stays empty unless the fill branch ran, so tinted and untinted
                    // parts draw at the origin.
                    if (outputValues.size() > 0) {
                        int[] positions = ((int[]) outputValues.get(1));

                        canvas.drawBitmap(image, positions[0], positions[1], paint);
                    } else
                        canvas.drawBitmap(image, 0, 0, paint);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return thumbnail;
    }

    /**
     * A package unknown to the package manager throws NameNotFoundException, which is logged and
     * turned into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only for a connected active network over Wi-Fi or cellular; any other transport, a
     * missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // getActiveNetwork needs API 23, so older releases fall back to the NetworkInfo type
            // check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                result = networkInfo != null && (networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
            } else {
                final Network network = connMgr.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
                    result = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }
        return result;
    }

    // Crops the bitmap to its non-transparent area; key 0 holds the cropped bitmap, key 1 its bounds
    public static SparseArray<Object> trimTransparentBorders(Bitmap bmp) {
        SparseArray<Object> outputValues = new SparseArray<>();
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int largeX = imgWidth;
        int smallY = 0;
        int largeY = imgHeight;
        // One getPixels call fills a row-major array read as x + y × width, avoiding a call per
        // pixel.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        out:
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (pixels[i + (j * bmp.getWidth())] != 0) {
                    smallX = i;
                    break out;
                }
            }
        }
        out:
        for (int j = 0; j < bmp.getHeight(); j++) {
            for (int i = smallX; i < bmp.getWidth(); i++) {
                if (pixels[i + (j * bmp.getWidth())] != 0) {
                    smallY = j;
                    break out;
                }
            }
        }
        out:
        for (int i = bmp.getWidth() - 1; i >= smallX; i--) {
            for (int j = bmp.getHeight() - 1; j >= smallY; j--) {
                if (pixels[i + (j * bmp.getWidth())] != 0) {
                    largeX = i + 1;
                    break out;
                }
            }
        }
        out:
        for (int j = bmp.getHeight() - 1; j >= smallY; j--) {
            for (int i = bmp.getWidth() - 1; i >= smallX; i--) {
                if (pixels[i + (j * bmp.getWidth())] != 0) {
                    largeY = j + 1;
                    break out;
                }
            }
        }

        // Example: a 10×10 bitmap whose only nonzero pixels are (2,3) and (5,7) gives smallX 2,
        // smallY 3, largeX 6, largeY 8, a 4×5 crop, with right and bottom exclusive. A fully empty
        // bitmap keeps the defaults and returns the whole image.
        outputValues.put(0, Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX, largeY - smallY));
        outputValues.put(1, new int[]{smallX, smallY, largeX, largeY});

        return outputValues;
    }

    /**
     * Opens the app's store listing through a market: URI only when an installed app can handle
     * it; otherwise an error toast is shown instead of letting startActivity throw.
     */
    public static void openMarketPage(Activity activity) {
        String marketUri = "market://details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker";
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        if (rateIntent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(rateIntent);
        else
            Toast.makeText(activity, R.string.error_install_market, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the video, keeping its file name, into a folder at the root of external storage, then
     * asks the media scanner to index the copy so gallery apps list it; each failure path shows
     * the same error toast.
     */
    public static void saveVideo(Context context, String sourceLocation) {
        if (sourceLocation == null) {
            Toast.makeText(context, R.string.error_saving_video, Toast.LENGTH_LONG).show();
            return;
        }
        // The name is the text after the last '/', e.g. ".../out.mp4" gives "out.mp4"; a file of
        // that name in the folder is overwritten.
        String filename = sourceLocation.substring(sourceLocation.lastIndexOf("/") + 1);
        File saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pixel Doll Studio");
        boolean success = true;
        if (!saveFile.exists()) {
            // mkdirs returning false means the folder could not be made, so nothing is copied.
            success = saveFile.mkdirs();
        }
        if (success) {
            File destinationLocation = new File(saveFile, filename);
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                inStream = new FileInputStream(sourceLocation);
                outStream = new FileOutputStream(destinationLocation);
                byte[] buffer = new byte[1024];
                int length;
                //copy the file content in bytes
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                // adding it to gallery
                MediaScannerConnection.scanFile(context, new String[]{destinationLocation.getAbsolutePath()}, null, null);
                Toast.makeText(context, context.getString(R.string.video_saved, destinationLocation.getAbsolutePath()), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.error_saving_video, Toast.LENGTH_LONG).show();
            } finally {
                // Streams are closed here on both success and failure; the toast above has already
                // reported the outcome.
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(context, R.string.error_saving_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the video to one target app; if that package is not installed, getPackageInfo throws
     * and the method only logs. The file is first copied to shared/shared_files.mp4 in the cache,
     * replacing any earlier share, and exposed through the FileProvider authority with read access
     * granted to the receiver.
     */
    public static void shareVideo(Activity context, String sourceLocation, String packageName) {
        PackageManager packageManager;
        try {
            packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, 0);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("video/*");
            shareIntent.setPackage(packageName);
            File sourceFile = new File(sourceLocation);
            File destinationFolder = new File(context.getCacheDir(), "shared");
            InputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                destinationFolder.mkdirs();
                File destinationLocation = new File(destinationFolder, "shared_files.mp4");
                inStream = new FileInputStream(sourceFile);
                outStream = new FileOutputStream(destinationLocation);
                byte[] buffer = new byte[1024];
                int length;
                //copy the file content in bytes
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                String playStoreHashtag;
                // For one target package the link argument of the share text is empty; every other
                // package gets the store listing address.
                if (packageName.equals("com.zhiliaoapp.musically"))
                    playStoreHashtag = "";
                else
                    playStoreHashtag = "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker";

                Uri destinationURI = FileProvider.getUriForFile(context, "albetra.girls_monsters_cartoon_anime.avatarsmaker.provider", destinationLocation);
                shareIntent.putExtra(Intent.EXTRA_STREAM, destinationURI);
                // These two target packages also receive the app name as EXTRA_TITLE.
                if (packageName.equals("com.facebook.katana") || packageName.equals("com.google.android.youtube"))
                    shareIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_text, context.getString(R.string.app_tag), context.getString(R.string.developer_tag), playStoreHashtag));

                // resolveActivity confirms the target package handles this video SEND before
                // starting it, so nothing opens otherwise.
                if (shareIntent.resolveActivity(packageManager) != null) {
                    context.startActivity(shareIntent);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                    if (inStream != null)
                        inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders parts by the integer before the first dot, so "9.png" comes before "10.png" though
     * text order would reverse them; when either name lacks a dot, case-insensitive text order
     * decides. Afterwards the first part whose name contains "saved" is moved to the front.
     */
    public static void sortPartsAndPinSaved(List<ImagePart> parts) {

        Collections.sort(parts, new Comparator<ImagePart>() {


            @Override
            public int compare(ImagePart a, ImagePart b) {

                int res;

                int dotA = a.getImageName().indexOf(".");
                int dotB = b.getImageName().indexOf(".");

                if (dotA != -1 && dotB != -1) {
                    String firstPart1 = a.getImageName().substring(0, dotA);
                    String firstPart2 = b.getImageName().substring(0, dotB);
                    Log.d("sortMainArray", "firstPart1 " + firstPart1 + " firstPart2 " + firstPart2);

                    res = Integer.parseInt(firstPart1) - Integer.parseInt(firstPart2);


                } else {
                    res = a.getImageName().compareToIgnoreCase(b.getImageName());
                }

                return res;
            }
        });

        ImagePart savedPart = null;
        for (ImagePart currentImagePart : parts) {
            if (currentImagePart.getImageName() != null && currentImagePart.getImageName().contains("saved")) {
                savedPart = currentImagePart;
                break;
            }
        }
        if (savedPart != null) {
            // Only the first saved part is pinned; any others keep their sorted place.
            parts.remove(savedPart);
            parts.add(0, savedPart);
        }

    }

    /**
     * Sorts the outer list with ImageItemComparator, then each item's own items list with
     * FileNameComparator; the raw list must hold only ImageItem or the cast in the loop fails.
     */
    public static void sortItemsInParts(ArrayList listData) {
        Collections.sort(listData, new ImageItemComparator());
        for (ImageItem item : (ArrayList<ImageItem>) listData) {
            Collections.sort(item.items, new FileNameComparator());
        }
    }
}
