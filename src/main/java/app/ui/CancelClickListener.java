/*
 * On click, finishes the activity and then dismisses the dialog. Both steps are skipped once the
 * activity is already finishing, so a repeated tap does nothing.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CancelClickListener implements View.OnClickListener {
        public final Activity activity;
        public final AlertDialog dialog;

    public CancelClickListener(Activity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
            this.dialog.dismiss();
        }
    }
}
