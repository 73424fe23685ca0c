/*
 * Reads the source URI and the options from the launch intent's bundle, decodes a downsampled copy
 * of the image and shows it in a CropImageView above a crop button. Pressing the button takes the
 * view's frame in bitmap pixels, cuts that region, shrinks it to the output size if needed and
 * writes it as PNG to the output URI. Any IOException or RuntimeException while loading or
 * cropping ends the activity through finishWithError.
 */
package albetra.core.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source image to a frame the user drags, scales it down to fit the output size and
 * writes it as PNG. Result: RESULT_OK or 204 with a CropImage.ActivityResult; back cancels.
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * Longest side allowed after decoding; decodeSampled doubles the sample size until the image
     * fits.
     */
    private static final int MAX_SIDE = 2048;

    private Uri source;
    private CropImageOptions options;
    private CropImageView cropView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The class loader is set so the bundle can unparcel CropImageOptions, which is an app
        // class rather than a framework one.
        bundle.setClassLoader(getClassLoader());
        source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropImageView(this);
        layout.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(this);
        button.setText(R.string.crop);
        button.setOnClickListener(v -> crop());
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        try {
            bitmap = decodeSampled();
            cropView.setImageBitmap(bitmap);
            // Only with fixAspectRatio is the frame tied to a ratio; otherwise setImageBitmap has
            // already made it cover the whole bitmap.
            if (options.fixAspectRatio) {
                cropView.setAspectRatio(options.aspectRatioX, options.aspectRatioY);
            }
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
        }
    }

    /**
     * Decodes twice: first only the bounds, then the pixels with a power-of-two sample size. For a
     * 5000 x 3000 image, 5000 and 2500 both exceed 2048, so sample becomes 4 and the bitmap is
     * about 1250 x 750. A stream that cannot be decoded yields null, which is turned into an
     * IOException.
     */
    private Bitmap decodeSampled() throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap result;
        // A fresh stream is opened because the bounds pass has already consumed the first one.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            result = BitmapFactory.decodeStream(in, null, opts);
        }
        if (result == null) {
            throw new IOException("Cannot decode image: " + source);
        }
        return result;
    }

    private void crop() {
        // With no output URI the crop goes to cropped.png in the cache folder, and each crop
        // overwrites it.
        Uri output = options.outputUri != null ? options.outputUri : Uri.fromFile(new File(getCacheDir(), "cropped.png"));
        try {
            Rect rect = cropView.getCropRect();
            // The rectangle is in decoded-bitmap pixels, so a sampled source is cropped at its
            // reduced size.
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            if (options.outputWidth > 0 && options.outputHeight > 0) {
                // Scales down only and keeps the aspect ratio: with a 512 x 512 output and a 1000
                // x 800 crop, scale is min(0.512, 0.64) = 0.512 and the result is 512 x 410. A
                // zero output size skips scaling, and Math.max keeps each side at least one pixel.
                float scale = Math.min((float) options.outputWidth / cropped.getWidth(), (float) options.outputHeight / cropped.getHeight());
                if (scale < 1) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)), Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // A null stream and a failed compress both go to the error path.
                if (out == null || !cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write image: " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(source, output, null)));
            finish();
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        // The result URI is null here, and the caller gets the exception inside the result.
        setResult(204, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(source, null, e)));
        finish();
    }
}
