/*
 * On click, unless the activity is finishing, dismisses the dialog and passes the video path and a
 * fixed target package name to ShareUtils.shareVideo.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class TikTokShareClickListener implements View.OnClickListener {
        public final Activity activity;
        public final AlertDialog dialog;
        public final String videoPath;

    public TikTokShareClickListener(Activity activity, AlertDialog dialog, String videoPath) {
        this.activity = activity;
        this.dialog = dialog;
        this.videoPath = videoPath;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
            ShareUtils.shareVideo(this.activity, this.videoPath, "com.zhiliaoapp.musically");
        }
    }
}
