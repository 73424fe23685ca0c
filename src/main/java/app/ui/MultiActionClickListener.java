/*
 * Handles a click by kind. Kind 0 takes an AlertDialog target, turns PREF_LOCKED_ITEM_RATING off
 * if it is on, and dismisses the dialog. Every other kind takes a MainActivity and starts a save.
 * On Android 10 and later it asks the user to pick a document tree with a persistable grant under
 * request code 109. On older versions it saves at once when write-storage permission is held, or
 * else requests it under code 101.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AlertDialog alertDialog = (AlertDialog) target;
                // An unset preference reads as true, so the first click writes false and later
                // clicks only dismiss.
                if (PreferenceStore.getInstance().getBoolean("PREF_LOCKED_ITEM_RATING", true)) {
                    PreferenceStore.getInstance().putBoolean("PREF_LOCKED_ITEM_RATING", false);
                }
                alertDialog.dismiss();
                return;
            default:
                MainActivity mainActivity = (MainActivity) target;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    try {
                        // The picked tree comes back in the activity's result callback with
                        // request code 109.
                        mainActivity.startActivityForResult(intent, 109);
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    mainActivity.saveImageToGallery();
                    return;
                } else {
                    // The user's answer reaches the activity's permission callback under request
                    // code 101.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                    return;
                }
        }
    }
}
