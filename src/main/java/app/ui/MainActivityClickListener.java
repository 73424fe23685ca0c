/*
 * Routes a click on a MainActivity by kind: kind 0 toggles screen recording, and every other kind
 * opens the market page through ShareUtils.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                activity.toggleScreenRecording();
                return;
            // Any non-zero kind, not only 1, opens the market page.
            default:
                ShareUtils.openMarketPage(activity);
                return;
        }
    }
}
