/*
 * On click, unless the activity is finishing, dismisses the dialog and copies the video at
 * videoPath to a fixed file in the cache's "shared" folder. It then sends an ACTION_SEND intent
 * carrying a FileProvider content URI and share text. Each share overwrites the same cache file.
 * An IOException prints a stack trace, and no intent is sent.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class VideoShareClickListener implements View.OnClickListener {
        public final Activity activity;
        public final AlertDialog dialog;
        public final String videoPath;

    public VideoShareClickListener(Activity activity, AlertDialog dialog, String videoPath) {
        this.activity = activity;
        this.dialog = dialog;
        this.videoPath = videoPath;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
            File videoFile = new File(this.videoPath);
            File sharedDir = new File(this.activity.getCacheDir(), "shared");
            if (!sharedDir.exists()) {
                sharedDir.mkdirs();
            }
            // copy the video into the cache so it can be shared through the FileProvider
            File sharedFile = new File(sharedDir, "shared_files.mp4");
            FileOutputStream outputStream = null;
            try {
                // createNewFile does nothing if the file exists; the FileOutputStream then
                // truncates it, so no bytes from an older copy remain.
                sharedFile.createNewFile();
                outputStream = new FileOutputStream(sharedFile);
                InputStream inputStream = new FileInputStream(videoFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream and never 0 for a nonempty buffer, so the
                    // loop ends at end of file.
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                // The authority must match a provider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this.activity,
                        "albetra.girls_monsters_cartoon_anime.avatarsmaker.provider", sharedFile);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.putExtra("android.intent.extra.TEXT",
                        this.activity.getString(R.string.share_text, this.activity.getString(R.string.app_tag),
                                this.activity.getString(R.string.developer_tag),
                                "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker"));
                // Grants the receiving app read access to the content URI, which it could not open
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure; outputStream is null only if opening the
                // stream failed.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
