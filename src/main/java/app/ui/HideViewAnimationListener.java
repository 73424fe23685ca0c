/*
 * Drives the activity's heart image through one animation: the image is made visible when the
 * animation starts, and when it ends the image is cleared, hidden and followed by a
 * ButtonAnimationRunnable.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import albetra.core.MainActivity;

public final class HideViewAnimationListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public HideViewAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.heartImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.heartImage.clearAnimation();
        // INVISIBLE, not GONE, so the image keeps its place in the layout.
        activity.heartImage.setVisibility(View.INVISIBLE);
        // Posting queues the next step to run on the UI thread after this callback returns.
        activity.heartImage.post(new ButtonAnimationRunnable(activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
