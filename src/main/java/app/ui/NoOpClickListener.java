package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Click handler with no effect.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = MainActivity.screenHeight;
    }
}
