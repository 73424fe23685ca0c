/*
 * Counts taps on a view and, when the count reaches five, builds an alert dialog from the
 * dialog_code layout whose OK button passes the dialog's text field to CodeEntryClickListener; the
 * counter then goes back to zero.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class CodeUnlockClickListener implements View.OnClickListener {

    public final MainActivity activity;
    /**
     * Taps since the last dialog opened. It starts at zero and is reset when the dialog opens, so
     * taps 5, 10 and 15 each open one dialog.
     */
    public int tapCount;

    public CodeUnlockClickListener(MainActivity activity) {
        this.activity = activity;
        tapCount = 0;
    }

    @Override
    public void onClick(View v) {
        // The code entry dialog opens on every fifth tap
        tapCount++;
        if (tapCount >= 5) {
            int screenHeight = MainActivity.screenHeight;
            MainActivity activity = this.activity;
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_code, null, false);
            alert.setView(view);
            EditText editText = view.findViewById(R.id.et_code);
            int id = R.string.cancel;
            // Cancel gets a null listener, so it only closes the dialog.
            alert.setNegativeButton(id, null);
            alert.setPositiveButton(R.string.ok, new CodeEntryClickListener(activity, editText));
            alert.create().show();
            tapCount = 0;
        }
    }
}
