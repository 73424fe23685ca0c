/*
 * Handles a share dialog's Facebook option: it closes the dialog and passes the share text and the
 * Facebook app's package name to ShareUtils.shareVideo.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class FacebookShareClickListener implements View.OnClickListener {

    public final Activity activity;
    public final AlertDialog dialog;
    public final String shareText;

    public FacebookShareClickListener(Activity activity, AlertDialog dialog, String shareText) {
        this.activity = activity;
        this.dialog = dialog;
        this.shareText = shareText;
    }

    @Override
    public void onClick(View v) {
        // While the activity is finishing, the click does nothing: the dialog stays and no share
        // starts.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            ShareUtils.shareVideo(activity, shareText, "com.facebook.katana");
        }
    }
}
