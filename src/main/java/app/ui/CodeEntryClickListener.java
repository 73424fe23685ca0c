/*
 * Handles the positive button of a code-entry dialog: the typed text is checked, parsed as an int
 * and matched against a few fixed codes that change activity or preference state. Empty,
 * non-numeric or unmatched input shows the incorrect-code toast.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import albetra.core.MainActivity;
import albetra.core.PartsAdapter;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class CodeEntryClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final EditText input;
    public CodeEntryClickListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (TextUtils.isEmpty(input.getText().toString())) {
            Toast.makeText(activity.getApplicationContext(), R.string.incorrect_code, Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isDigitsOnly(input.getText().toString())) {
            // A digits-only value too large for an int, such as 99999999999, throws
            // NumberFormatException; code then stays 0 and falls through to the incorrect-code
            // toast.
            int code = 0;
            try {
                code = Integer.parseInt(input.getText().toString());
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (code == 103) {
                // Code 103 does nothing when items are already unlocked or premium is active.
                // Otherwise it sets unlockedItems and shows the parts list 500 ms later on the
                // main thread.
                if (!(activity.unlockedItems || PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false))) {
                    activity.unlockedItems = true;
                    new Handler(activity.getMainLooper()).postDelayed(activity::showPartsList, 500);
                }
            }
            else if (code == 255) {
                activity.debugModeButton.setVisibility(View.VISIBLE);
            } else if (code == 313) {
                // Code 313 flips PREF_DEBUG_PARTS and stores the new value. When the parts list
                // has an adapter, it also copies the value into debugMode and redraws every row.
                boolean currentState = !PreferenceStore.getInstance().getBoolean("PREF_DEBUG_PARTS", false);
                PreferenceStore.getInstance().putBoolean("PREF_DEBUG_PARTS", currentState);
                if (activity.slaveRecycler.getAdapter() != null) {
                    PartsAdapter partsAdapter = (PartsAdapter) activity.slaveRecycler.getAdapter();
                    partsAdapter.debugMode = currentState;
                    partsAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.incorrect_code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.incorrect_code, Toast.LENGTH_SHORT).show();
        }
    }
}
