/*
 * The layout change waits for the end of the slide, so the menu keeps its shown constraints while
 * it moves out.
 */
package app.ui;

import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import albetra.core.MainActivity;

/**
 * Handles the right menu's slide-out. It disables the menu while it moves and re-enables it at the
 * end. It also sets rightMenuShown to false, so the next click slides the menu back in.
 */
public final class RightMenuHideListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public RightMenuHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.mainMenuRight.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mainMenuRight.setEnabled(true);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.mainMenuRight.getLayoutParams();
        // These layout params are applied when the slide ends. The left menu applies its params
        // when its slide starts.
        params.startToEnd = activity.mainImage.getId();
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        activity.mainMenuRight.setLayoutParams(params);
        activity.mainMenuRight.requestLayout();
        // rightMenuShown changes only here, so it still reads true during the slide.
        activity.rightMenuShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
