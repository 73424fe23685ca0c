/*
 * A Runnable that, for kind 0, sets the activity's pendingRateUnlock flag and then opens the
 * market page through ShareUtils.
 */
package app.ui;

import android.view.KeyEvent;

import albetra.core.MainActivity;

/**
 * Kind 0 expects a MainActivity target; any other kind does nothing.
 */
public final class CheckBoxStateRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckBoxStateRunnable(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if a kind 0 runnable was built with anything
                // but a MainActivity.
                MainActivity mainActivity = (MainActivity) callback;
                // The flag is set before the market page opens, so it is already in place when the
                // user leaves the app.
                mainActivity.pendingRateUnlock = true;
                ShareUtils.openMarketPage(mainActivity);
                return;
        }
    }
}
