/*
 * Runs once each time it is posted. For kind 0, and only while the splash activity is not
 * finishing, it starts the heart's fly-away animation, whose end a SplashAnimationListener
 * handles; other kinds do nothing.
 */
package app.ui;

import albetra.core.SplashActivity;

/** Kind 0: flies the splash heart once (ButtonAnimationRunnable's animation). */
public final class SplashRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashRunnable(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (kind == 0 && !activity.isFinishing()) {
            activity.heartImage.startAnimation(ButtonAnimationRunnable.flyAway(activity.heartImage, new SplashAnimationListener(activity)));
        }
    }
}
