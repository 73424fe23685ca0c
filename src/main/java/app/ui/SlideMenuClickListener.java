/*
 * Slides the activity's left panel and its open button together by the panel's own measured width.
 * Which way they slide depends on activity.leftMenuShown, which this listener reads but never
 * changes. A hide or show listener is attached to the panel's animation, and a button listener to
 * the button's animation, to finish each slide.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import albetra.core.MainActivity;

/**
 * Toggles the left menu. If leftMenuShown is true, the menu and its button slide left by the menu
 * width. Otherwise they slide in from that offset to their place. Both slides are 300 ms and
 * linear.
 */
public final class SlideMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SlideMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.leftMenuShown) {
            // Cancels any slide still running on either view before a new one starts, so a fast
            // second click does not leave two animations on one view.
            activity.mainMenuLeft.clearAnimation();
            activity.mainMenuLeftOpenButton.clearAnimation();
            // Measuring with UNSPECIFIED specs gives the panel's natural width whatever its
            // current layout. For a 240 px panel, both views travel 240 px.
            activity.mainMenuLeft.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuLeft.getMeasuredWidth();

            // Goes from x offset 0 to -panelWidth. With a width of 240, the panel ends 240 px left
            // of its laid-out place.
            final TranslateAnimation menuSlide = new TranslateAnimation(0, -panelWidth, 0, 0);
            menuSlide.setDuration(300);
            menuSlide.setInterpolator(new LinearInterpolator());
            menuSlide.setAnimationListener(new LeftMenuHideListener(activity));

            final TranslateAnimation buttonSlide = new TranslateAnimation(0, -panelWidth, 0, 0);
            buttonSlide.setDuration(300);
            buttonSlide.setInterpolator(new LinearInterpolator());
            buttonSlide.setAnimationListener(new LeftMenuButtonExpandListener(activity));

            // Both animations start together with equal duration and interpolator, so the panel
            // and the button move in step.
            activity.mainMenuLeft.startAnimation(menuSlide);
            activity.mainMenuLeftOpenButton.startAnimation(buttonSlide);
        } else {
            activity.mainMenuLeft.clearAnimation();
            activity.mainMenuLeftOpenButton.clearAnimation();
            activity.mainMenuLeft.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuLeft.getMeasuredWidth();
            // Goes from -panelWidth back to 0, so the panel enters from the left and ends at its
            // laid-out place.
            TranslateAnimation menuSlide = new TranslateAnimation(-panelWidth, 0, 0, 0);
            menuSlide.setDuration(300);
            menuSlide.setInterpolator(new LinearInterpolator());
            menuSlide.setAnimationListener(new LeftMenuShowListener(activity));

            final TranslateAnimation buttonSlide = new TranslateAnimation(-panelWidth, 0, 0, 0);
            buttonSlide.setDuration(300);
            buttonSlide.setInterpolator(new LinearInterpolator());
            buttonSlide.setAnimationListener(new LeftMenuButtonCollapseListener(activity));

            activity.mainMenuLeft.startAnimation(menuSlide);
            activity.mainMenuLeftOpenButton.startAnimation(buttonSlide);
        }
    }
}
