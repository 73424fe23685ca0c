/*
 * Counterpart of LeftMenuButtonCollapseListener for the same left open button. It handles enabling
 * the same way, but the button ends with the expand icon, matching a left menu that is hidden
 * again.
 */
package app.ui;

import android.view.animation.Animation;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * The menu button is disabled while its animation runs so it cannot be tapped again mid-animation.
 */
public final class LeftMenuButtonExpandListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public LeftMenuButtonExpandListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // When the animation ends, the button is re-enabled and shows the expand icon again.
        activity.mainMenuLeftOpenButton.setEnabled(true);
        activity.mainMenuLeftOpenButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_main_menu_expand, activity.getTheme()));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The button is read from the activity field on every call, so the field must already hold
        // the view when the animation starts.
        this.activity.mainMenuLeftOpenButton.setEnabled(false);
    }
}
