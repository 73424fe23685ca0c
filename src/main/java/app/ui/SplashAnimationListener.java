/*
 * Shows the splash activity's heart image when its animation starts. When the animation ends it
 * clears the animation, hides the image and posts a kind 0 SplashRunnable to the image's message
 * queue.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import albetra.core.SplashActivity;

public final class SplashAnimationListener implements Animation.AnimationListener {
    public final SplashActivity activity;

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.heartImage.clearAnimation();
        activity.heartImage.setVisibility(View.INVISIBLE);
        // Posting instead of running directly puts the next step after the current animation
        // callback has returned.
        activity.heartImage.post(new SplashRunnable(0, activity));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.heartImage.setVisibility(View.VISIBLE);
    }

    public SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }
}
