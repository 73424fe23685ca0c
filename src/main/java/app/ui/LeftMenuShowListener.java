/*
 * Moves the left menu over the image when its slide-in starts and marks it shown when the slide
 * ends, the reverse of LeftMenuHideListener. The menu is laid out at its final place before it
 * moves, so the animation runs at the shown position.
 */
package app.ui;

import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import albetra.core.MainActivity;

/**
 * Handles the left menu's slide-in. The menu stays disabled while it moves. When the slide ends,
 * leftMenuShown becomes true, so the next click slides the menu out.
 */
public final class LeftMenuShowListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public LeftMenuShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ConstraintLayout.LayoutParams params;

        activity.mainMenuLeft.setEnabled(false);
        params = (ConstraintLayout.LayoutParams) activity.mainMenuLeft.getLayoutParams();
        // The new layout params are set and re-laid out as soon as the slide starts.
        params.startToStart = activity.mainImage.getId();
        params.endToStart = ConstraintLayout.LayoutParams.UNSET;
        activity.mainMenuLeft.setLayoutParams(params);
        activity.mainMenuLeft.requestLayout();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mainMenuLeft.setEnabled(true);
        activity.leftMenuShown = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
