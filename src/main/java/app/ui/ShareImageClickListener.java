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

/**
 * Kind 0 goes back; any other kind renders the avatar parts to a PNG and offers it through a share
 * chooser.
 */
public final class ShareImageClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ShareImageClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i3 = this.kind;
        MainActivity mainActivity2 = this.activity;
        switch (i3) {
            case 0:
                int i = MainActivity.screenHeight;
                mainActivity2.onBackPressed();
                return;
            default:
                ArrayList arrayList = mainActivity2.imageParts;
                int i4 = MainActivity.screenWidth;
                int i5 = MainActivity.screenHeight;
                int i6 = MainActivity.screenOrientation;
                // The image goes to a "shared" folder under the cache dir, which the FileProvider
                // must expose under the authority below.
                File file = new File(mainActivity2.getCacheDir(), "shared");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // A fixed name means each share overwrites the previous image.
                File file2 = new File(file, "shared_files.png");
                Bitmap renderParts = ShareUtils.renderParts(mainActivity2, arrayList, i4, i5, i6);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file2);
                    // PNG is lossless, so the quality value 100 has no effect.
                    renderParts.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // The authority string must match the provider declared for this app, or no
                    // URI can be built.
                    Uri b = FileProvider.getUriForFile(mainActivity2, "albetra.girls_monsters_cartoon_anime.avatarsmaker.provider", file2);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/png");
                    intent.putExtra("android.intent.extra.STREAM", b);
                    intent.putExtra("android.intent.extra.TEXT", mainActivity2.getString(R.string.share_text, mainActivity2.getString(R.string.app_tag), mainActivity2.getString(R.string.developer_tag), "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker"));
                    // Flag 1 grants the receiving app read access to the content URI.
                    intent.addFlags(1);
                    try {
                        mainActivity2.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed whether or not the write succeeded.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                return;
        }
    }
}
