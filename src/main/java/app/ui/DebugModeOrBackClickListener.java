/*
 * Handles a click in one of two ways chosen by kind. Kind 0 flips the PREF_DEBUG_MODE value in
 * PreferenceStore and shows the new value on the CheckBox target. Every other kind treats the
 * target as a MainActivity and sends it back.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import albetra.core.MainActivity;

public final class DebugModeOrBackClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public DebugModeOrBackClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                // For kind 0 the target must be a CheckBox, or this cast throws
                // ClassCastException.
                CheckBox checkBox = (CheckBox) callback;
                // An unset preference reads as false, so the first tap turns debug mode on and
                // checks the box.
                if (PreferenceStore.getInstance().getBoolean("PREF_DEBUG_MODE", false)) {
                    PreferenceStore.getInstance().putBoolean("PREF_DEBUG_MODE", false);
                    checkBox.setChecked(false);
                    return;
                }
                PreferenceStore.getInstance().putBoolean("PREF_DEBUG_MODE", true);
                checkBox.setChecked(true);
                return;
            // Any kind other than 0, such as 1 or -1, lands here, so for those kinds the target
            // must be a MainActivity.
            default:
                MainActivity mainActivity = (MainActivity) callback;
                mainActivity.onBackPressed();
                return;
        }
    }
}
