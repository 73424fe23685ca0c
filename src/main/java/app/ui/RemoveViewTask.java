/*
 * Runnable that removes one image view from the activity's parentLayout; like any view change, it
 * must run on the UI thread.
 */
package app.ui;

import android.widget.ImageView;

import albetra.core.MainActivity;

public final class RemoveViewTask implements Runnable {
    public final MainActivity activity;
    public final ImageView view;

    public RemoveViewTask(MainActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        activity.parentLayout.removeView(view);
    }
}
