/*
 * Runnable that calls addSlotsWithAd on the held activity; StartupTask posts it with a 500 ms
 * delay on API 23.
 */
package app.ui;

import albetra.core.MainActivity;

public final class ActivityRefreshTask implements Runnable {
    public final MainActivity activity;
    public ActivityRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.addSlotsWithAd();
    }
}
