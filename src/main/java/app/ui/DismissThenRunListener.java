/*
 * Dismisses a dialog and then runs a task, in that order. The constructor accepts only a
 * DeferredTaskRunnable, but the field keeps it as a plain Runnable.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissThenRunListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final Runnable onDismissed;

    public DismissThenRunListener(AlertDialog dialog, DeferredTaskRunnable onDismissed) {
        this.dialog = dialog;
        this.onDismissed = onDismissed;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        onDismissed.run();
    }
}
