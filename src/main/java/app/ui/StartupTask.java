/*
 * Runs addSlotsWithAd directly, except on API 23, where it instead posts ActivityRefreshTask to
 * the main looper with a 500 ms delay.
 */
package app.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import albetra.core.MainActivity;

public final class StartupTask implements Runnable {
    public final MainActivity activity;
    public StartupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityRefreshTask(activity), 500);
        } else {
            activity.addSlotsWithAd();
        }
    }
}
