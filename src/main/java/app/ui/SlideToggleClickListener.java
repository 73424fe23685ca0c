/*
 * Slides the activity's right panel and its open button together by the panel's own measured
 * width. Which way they slide depends on activity.rightMenuShown, which this listener reads but
 * never changes. A hide or show listener is attached to the panel's animation, and a collapse or
 * expand listener to the button's animation.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import albetra.core.MainActivity;

/**
 * Toggles the right menu. If rightMenuShown is true, the menu and its button slide right by the
 * menu width. Otherwise they slide in from that offset. Both slides are 300 ms and linear.
 */
public final class SlideToggleClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SlideToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.rightMenuShown) {
            // Cancels any slide still running on either view before a new one starts, so a fast
            // second click does not stack two animations on one view.
            activity.mainMenuRight.clearAnimation();
            activity.mainMenuRightOpenButton.clearAnimation();
            // Measuring with UNSPECIFIED specs gives the panel's natural width whatever its
            // current layout. For a 240 px panel, both views travel 240 px.
            activity.mainMenuRight.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuRight.getMeasuredWidth();

            // The offsets are positive, so the views move right. With a width of 240, the panel
            // ends 240 px to the right.
            final TranslateAnimation menuSlide = new TranslateAnimation(0, panelWidth, 0, 0);
            menuSlide.setDuration(300);
            menuSlide.setInterpolator(new LinearInterpolator());
            menuSlide.setAnimationListener(new RightMenuHideListener(activity));

            final TranslateAnimation buttonSlide = new TranslateAnimation(0, panelWidth, 0, 0);
            buttonSlide.setDuration(300);
            buttonSlide.setInterpolator(new LinearInterpolator());
            buttonSlide.setAnimationListener(new RightMenuButtonCollapseListener(activity));

            // Both animations start together with equal duration and interpolator, so the panel
            // and the button move in step.
            activity.mainMenuRight.startAnimation(menuSlide);
            activity.mainMenuRightOpenButton.startAnimation(buttonSlide);
        } else {
            activity.mainMenuRight.clearAnimation();
            activity.mainMenuRightOpenButton.clearAnimation();
            activity.mainMenuRight.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuRight.getMeasuredWidth();
            // Goes from +panelWidth back to 0, so the panel enters from the right and ends at its
            // laid-out place.
            TranslateAnimation menuSlide = new TranslateAnimation(panelWidth, 0, 0, 0);
            menuSlide.setDuration(300);
            menuSlide.setInterpolator(new LinearInterpolator());
            menuSlide.setAnimationListener(new RightMenuShowListener(activity));

            final TranslateAnimation buttonSlide = new TranslateAnimation(panelWidth, 0, 0, 0);
            buttonSlide.setDuration(300);
            buttonSlide.setInterpolator(new LinearInterpolator());
            buttonSlide.setAnimationListener(new RightMenuButtonExpandListener(activity));

            activity.mainMenuRight.startAnimation(menuSlide);
            activity.mainMenuRightOpenButton.startAnimation(buttonSlide);
        }
    }
}
