package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import albetra.core.MainActivity;

/**
 * Toggles the left menu. If premiumChecked is true, the menu and its button slide left by the menu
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
        MainActivity activity = this.activity;
        if (activity.premiumChecked) {
            // Clears any running slide so that a quick second click starts from a fresh animation.
            activity.mainMenuLeft.clearAnimation();
            activity.mainMenuLeftOpenButton.clearAnimation();
            // Measures with UNSPECIFIED to get the menu's natural width. For example, 240 px gives
            // a slide from 0 to -240.
            activity.mainMenuLeft.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuLeft.getMeasuredWidth();

            final TranslateAnimation slideHide = new TranslateAnimation(0, -panelWidth, 0, 0);
            slideHide.setDuration(300);
            slideHide.setInterpolator(new LinearInterpolator());
            slideHide.setAnimationListener(new MainMenuShowListener(activity));

            final TranslateAnimation slideHide2 = new TranslateAnimation(0, -panelWidth, 0, 0);
            slideHide2.setDuration(300);
            slideHide2.setInterpolator(new LinearInterpolator());
            slideHide2.setAnimationListener(new MenuButtonAnimationListener(activity));

            // The menu and button start together with equal durations, so they move side by side.
            activity.mainMenuLeft.startAnimation(slideHide);
            activity.mainMenuLeftOpenButton.startAnimation(slideHide2);
        } else {
            activity.mainMenuLeft.clearAnimation();
            activity.mainMenuLeftOpenButton.clearAnimation();
            activity.mainMenuLeft.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int panelWidth = activity.mainMenuLeft.getMeasuredWidth();
            TranslateAnimation slideHide = new TranslateAnimation(-panelWidth, 0, 0, 0);
            slideHide.setDuration(300);
            slideHide.setInterpolator(new LinearInterpolator());
            slideHide.setAnimationListener(new ConstraintResetAnimationListener(activity));

            final TranslateAnimation slideHide2 = new TranslateAnimation(-panelWidth, 0, 0, 0);
            slideHide2.setDuration(300);
            slideHide2.setInterpolator(new LinearInterpolator());
            slideHide2.setAnimationListener(new MenuButtonAnimationListener2(activity));

            activity.mainMenuLeft.startAnimation(slideHide);
            activity.mainMenuLeftOpenButton.startAnimation(slideHide2);
        }
    }
}
