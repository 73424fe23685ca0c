/*
 * Renders the activity's image parts to a bitmap at screen size and writes it as a PNG to
 * wallpaper.png in the cache directory. It then opens CropImageActivity on that file with a fixed
 * 16:9 ratio, under request code 203. If the file cannot be made, the bitmap is null, or the write
 * throws, the wallpaper_was_not_set toast is shown and the crop screen does not open.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import albetra.core.MainActivity;
import albetra.core.cropper.CropImageActivity;
import albetra.core.cropper.CropImageOptions;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WallpaperSetClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public WallpaperSetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File storageFile = new File(activity.getCacheDir(), "wallpaper.png");
        boolean fileReady;
        try {
            // An existing file is reused and overwritten below. If createNewFile returns false or
            // throws, the file counts as not ready.
            fileReady = storageFile.exists() || storageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            fileReady = false;
        }
        if (fileReady) {
            // The static screen width, height and orientation are passed to the renderer as they
            // stand. A null result stops here, before any file is written.
            Bitmap image = ShareUtils.renderParts(activity, activity.imageParts, MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenOrientation);
            if (image == null) {
                Toast.makeText(
                        activity.getApplicationContext(),
                        R.string.wallpaper_was_not_set,
                        Toast.LENGTH_LONG
                ).show();
                return;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(storageFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                return;
            } finally {
                // The stream is closed in finally, so it is released even when compress throws.
                // A failed write ends in the failure toast; the crop screen does not open.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Uri destinationUri = Uri.fromFile(storageFile);
            CropImageOptions options = new CropImageOptions();
            options.fixAspectRatio = true;
            options.aspectRatioX = 16;
            options.aspectRatioY = 9;
            int orientation = MainActivity.screenOrientation;
            // Both output sides take the same value: screenWidth in portrait, screenHeight
            // otherwise. On a 1080 px wide portrait screen, the output is 1080 by 1080.
            options.outputWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? MainActivity.screenWidth : MainActivity.screenHeight;
            options.outputHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? MainActivity.screenWidth : MainActivity.screenHeight;
            options.validate();
            Intent intent = new Intent();
            intent.setClass(activity, CropImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", destinationUri);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            // The crop result comes back through the activity's onActivityResult under request
            // code 203.
            activity.startActivityForResult(intent, 203);
            return;
        }
        Toast.makeText(
                activity.getApplicationContext(),
                R.string.wallpaper_was_not_set,
                Toast.LENGTH_LONG
        ).show();
    }
}
