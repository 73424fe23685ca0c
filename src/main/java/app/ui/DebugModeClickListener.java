package app.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles PREF_DEBUG_MODE and keeps the checkbox in step with the stored value.
 */
public final class DebugModeClickListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public DebugModeClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // An unset preference reads as false, so the first tap turns debug mode on.
        if (PreferenceStore.getInstance().getBoolean("PREF_DEBUG_MODE", false)) {
            PreferenceStore.getInstance().putBoolean("PREF_DEBUG_MODE", false);
            this.checkBox.setChecked(false);
            return;
        }
        PreferenceStore.getInstance().putBoolean("PREF_DEBUG_MODE", true);
        this.checkBox.setChecked(true);
    }
}
