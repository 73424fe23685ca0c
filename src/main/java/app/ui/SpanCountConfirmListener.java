/*
 * Checks the number typed into a dialog's field. A whole number from 1 to 10 is stored under
 * PREF_SPAN_COUNT in PreferenceStore, then the dialog closes and the SpanCountUpdater runs. Any
 * other input leaves the dialog open and shows an error toast.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class SpanCountConfirmListener implements View.OnClickListener {

    public final Activity activity;
    public final EditText input;
    public final AlertDialog dialog;
    public final Runnable onConfirmed;

    public SpanCountConfirmListener(MainActivity activity, EditText input, AlertDialog dialog, SpanCountUpdater onConfirmed) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
        this.onConfirmed = onConfirmed;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing while the activity is finishing.
        if (!activity.isFinishing()) {
            // Null or empty text gets the please_write_number toast rather than the range error.
            if (input.getText() != null && !TextUtils.isEmpty(input.getText().toString())) {
                int spanCount;
                try {
                    spanCount = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.error_span_count_num, Toast.LENGTH_LONG).show();
                    return;
                }
                // The bounds are inclusive: 1 and 10 are stored, 0 and 11 are rejected. The value
                // is saved before the updater runs, so it is already stored when the updater
                // starts.
                if (spanCount >= 1 && spanCount <= 10) {
                    PreferenceStore.getInstance().putInt(spanCount, "PREF_SPAN_COUNT");
                    dialog.dismiss();
                    onConfirmed.run();
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.error_span_count_num, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.please_write_number, Toast.LENGTH_LONG).show();
            }
        }
    }
}
