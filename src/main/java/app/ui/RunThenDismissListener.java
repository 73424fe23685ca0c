/*
 * Runs a task and then dismisses the dialog, the reverse of DismissThenRunListener. The
 * constructor takes an UnlockPurchaseTask and stores it as a plain Runnable.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class RunThenDismissListener implements View.OnClickListener {

    public final Runnable onConfirmed;
    public final AlertDialog dialog;

    public RunThenDismissListener(AlertDialog dialog, UnlockPurchaseTask onConfirmed) {
        this.onConfirmed = onConfirmed;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        onConfirmed.run();
        dialog.dismiss();
    }
}
