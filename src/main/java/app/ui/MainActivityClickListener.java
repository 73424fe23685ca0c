package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Kind 0 toggles screen recording; every other kind opens the store page.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.screenHeight;
                mainActivity.toggleScreenRecording();
                return;
            default:
                int i3 = MainActivity.screenHeight;
                mainActivity.getClass();
                ShareUtils.openMarketPage(mainActivity);
                return;
        }
    }
}
