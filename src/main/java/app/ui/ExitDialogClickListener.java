/*
 * Finishes an activity and dismisses its dialog on a click, but only while the activity is not
 * already finishing.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View v) {
        // A repeat tap after finish() has started skips both calls.
        if (!activity.isFinishing()) {
            activity.finish();
            this.dialog.dismiss();
        }
    }

    public ExitDialogClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
