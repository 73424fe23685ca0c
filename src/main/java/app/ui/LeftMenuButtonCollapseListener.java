/*
 * Animation listener for the left open button's animation. It only toggles the button's enabled
 * state and, at the end, sets its icon. It reads the button from the activity's public field.
 */
package app.ui;

import android.view.animation.Animation;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * Handles the open button's slide-in. The button is disabled while it moves. When the slide ends
 * it switches to the collapse icon, because the left menu is then showing.
 */
public final class LeftMenuButtonCollapseListener implements Animation.AnimationListener {

    public final MainActivity activity;

    public LeftMenuButtonCollapseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.mainMenuLeftOpenButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mainMenuLeftOpenButton.setEnabled(true);
        // The drawable is resolved with the activity's theme, so themed attributes in it resolve
        // the same way as elsewhere in the activity.
        activity.mainMenuLeftOpenButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                R.drawable.ic_main_menu_collapse, activity.getTheme()));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
