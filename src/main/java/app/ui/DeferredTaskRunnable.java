package app.ui;

import android.widget.Toast;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import consent.ConsentChecker;

import io.github.japskiddin.colorpickerview.ColorPickerView;

/**
 * Mode 0 expects param to be a MainActivity.MainActivityCallback. Any other mode expects a
 * ColorPickerView, or the cast throws.
 */
public final class DeferredTaskRunnable implements Runnable {

    public final int mode;
    public final Object param;

    public DeferredTaskRunnable(int caseType, Object actionRef) {
        this.mode = caseType;
        this.param = actionRef;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = ((MainActivity.MainActivityCallback) param).activity;
                // Skipped once the activity is finishing.
                if (!activity.isFinishing()) {
                    // The same toast is shown when there is no network, and when there is a
                    // network but ConsentChecker reports no consent.
                    if (ShareUtils.isNetworkAvailable(activity)) {
                        if (!ConsentChecker.isConsentGiven(activity)) {
                            Toast.makeText(activity.getApplicationContext(), R.string.error_saved_connect_internet, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.error_saved_connect_internet, Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            default: {
                ColorPickerView colorPickerView = (ColorPickerView) param;
                int i = ColorPickerView.u;
                colorPickerView.e(colorPickerView.getColor(), true);
                colorPickerView.g(colorPickerView.c);
            }
            break;
        }
    }
}
