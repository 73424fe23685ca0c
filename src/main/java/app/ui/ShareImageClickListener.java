/*
 * Kind 0 sends the MainActivity back, and every other kind shares the current avatar. Sharing
 * renders the activity's image parts at the stored screen width, height and orientation through
 * ShareUtils. The bitmap is written as a PNG under the cache directory's shared folder and exposed
 * through a FileProvider content URI. An ACTION_SEND intent then carries the image and a message
 * built from string resources and the store address. Errors are printed rather than thrown, and
 * the stream is flushed and closed in finally.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ShareImageClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ShareImageClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                activity.onBackPressed();
                return;
            default:
                ArrayList parts = activity.imageParts;
                int width = MainActivity.screenWidth;
                int height = MainActivity.screenHeight;
                int orientation = MainActivity.screenOrientation;
                File sharedDir = new File(activity.getCacheDir(), "shared");
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // stream below throws an IOException that is caught and logged.
                if (!sharedDir.exists()) {
                    sharedDir.mkdirs();
                }
                // The same file name is used every time, so each share overwrites the previous
                // image.
                File sharedFile = new File(sharedDir, "shared_files.png");
                Bitmap image = ShareUtils.renderParts(activity, parts, width, height, orientation);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(sharedFile);
                    // The quality value 100 is ignored for PNG, which is lossless.
                    image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(activity, "albetra.girls_monsters_cartoon_anime.avatarsmaker.provider", sharedFile);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/png");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker"));
                    // Lets the receiving app read the content URI without needing storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is null when opening the file failed, so it is flushed and closed
                    // only if it was created.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
        }
    }
}
