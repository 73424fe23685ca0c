/*
 * Click listener that sends every tap on its view to the activity's main screen, whichever view
 * was clicked.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public ActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showMainScreen();
    }
}
