/*
 * Plays a fly-away animation on the activity's heart image. run starts it with a
 * HideViewAnimationListener unless the activity is finishing. flyAway builds a set in which the
 * heart moves for one second while it pulses and rocks without end.
 */
package app.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import albetra.core.MainActivity;

public final class ButtonAnimationRunnable implements Runnable {
        public final MainActivity activity;

    public ButtonAnimationRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.activity.heartImage.startAnimation(flyAway(this.activity.heartImage, new HideViewAnimationListener(this.activity)));
        }
    }

    /** The heart's animation, shared with SplashRunnable; the listener hears the translate. */
    public static AnimationSet flyAway(View heart, Animation.AnimationListener listener) {
            // Targets come from whole-screen metrics minus the view's position: on a 1080 × 1920
            // screen with the heart at (300, 900), it moves 780 right and 516 up.
            float offsetX = Resources.getSystem().getDisplayMetrics().widthPixels - heart.getX();
            float offsetY = Resources.getSystem().getDisplayMetrics().heightPixels * 0.2f - heart.getY();
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, offsetX, 0.0f, offsetY);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(1000L);
            translateAnimation.setAnimationListener(listener);
            // Scale pulses between 1.2 and 0.5 about the view's center, reversing every 500 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 0.5f, 1.2f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(500L);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            // Pivots on an absolute point one pixel from the view's top-left and swings 45°
            // counterclockwise, reversing every 220 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -45.0f, 1.0f, 1.0f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(220L);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            // false lets each child keep its own interpolator.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(rotateAnimation);
            return animationSet;
    }
}
