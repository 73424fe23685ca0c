/*
 * On click, dismisses the dialog and starts saving the video, unless the activity is finishing.
 * Below Android 10 it saves at once if the legacy write permission is granted and requests it
 * otherwise. From Android 10 on, it opens the system folder picker instead.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class StoragePermissionClickListener implements View.OnClickListener {
        public final Activity activity;
        public final AlertDialog dialog;
        public final String videoPath;

    public StoragePermissionClickListener(Activity activity, AlertDialog dialog, String videoPath) {
        this.activity = activity;
        this.dialog = dialog;
        this.videoPath = videoPath;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
            // Build.VERSION_CODES.Q is Android 10; only earlier versions take the
            // WRITE_EXTERNAL_STORAGE path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    ShareUtils.saveVideo(this.activity, this.videoPath);
                } else {
                    // Request code 102 identifies the answer in the activity's
                    // onRequestPermissionsResult; no save happens here.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
                }
            } else {
                // videoPath is not passed on this branch. The chosen folder comes back in
                // onActivityResult under request code 108, and the persistable flag lets that
                // grant be kept.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                try {
                    this.activity.startActivityForResult(intent, 108);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the picker, only a stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }
}
