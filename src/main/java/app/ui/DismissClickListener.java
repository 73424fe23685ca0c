/*
 * On click, calls ShareUtils.openMarketPage with the activity and then dismisses the dialog. Both
 * steps are skipped once the activity is finishing, so taps during shutdown are ignored.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
        public final Activity activity;
        public final AlertDialog dialog;

    public DismissClickListener(Activity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isFinishing()) {
            ShareUtils.openMarketPage(this.activity);
            this.dialog.dismiss();
        }
    }
}
