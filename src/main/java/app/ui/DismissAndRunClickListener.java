/*
 * Closes a dialog and then runs a stored action, in that order, so the action always starts after
 * the dialog is dismissed.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissAndRunClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Runnable runnable;

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.runnable.run();
    }

    /**
     * Only a CheckBoxStateRunnable can be passed in.
     */
    public DismissAndRunClickListener(AlertDialog dialog, CheckBoxStateRunnable checkBoxStateRunnable) {
        this.dialog = dialog;
        this.runnable = checkBoxStateRunnable;
    }
}
