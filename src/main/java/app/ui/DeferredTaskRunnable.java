package app.ui;

import android.widget.Toast;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import ads.ConsentChecker;

/**
 * Mode 0 expects param to be a MainActivity.MainActivityCallback. Any other mode does
 * nothing.
 */
public final class DeferredTaskRunnable implements Runnable {

    public final int mode;
    public final Object param;

    public DeferredTaskRunnable(int mode, Object param) {
        this.mode = mode;
        this.param = param;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = ((MainActivity.MainActivityCallback) param).activity;
                // Skipped once the activity is finishing.
                if (!activity.isFinishing()) {
                    // The same toast is shown when there is no network, and when there is a
                    // network but ConsentChecker has no rewarded ad to show.
                    if (ShareUtils.isNetworkAvailable(activity)) {
                        if (!ConsentChecker.showRewarded(activity)) {
                            Toast.makeText(activity.getApplicationContext(), R.string.error_saved_connect_internet, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.error_saved_connect_internet, Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }
}
