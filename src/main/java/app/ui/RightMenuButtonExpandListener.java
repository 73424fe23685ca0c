/*
 * Counterpart of RightMenuButtonCollapseListener for the same button. It handles enabling the same
 * way, but the button ends with the expand icon. Which listener an animation is given decides the
 * icon shown afterwards.
 */
package app.ui;

import android.view.animation.Animation;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.core.content.res.ResourcesCompat;

/**
 * Keeps the right menu's open button disabled while its animation runs, so taps can't start
 * another animation midway.
 */
public final class RightMenuButtonExpandListener implements Animation.AnimationListener {
        public final MainActivity activity;

        public RightMenuButtonExpandListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Only onAnimationEnd re-enables the button, so if that callback never runs, the
            // button stays disabled.
            this.activity.mainMenuRightOpenButton.setEnabled(false);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The button is re-enabled only when the animation ends, and it then shows the expand
            // icon.
            this.activity.mainMenuRightOpenButton.setEnabled(true);
            this.activity.mainMenuRightOpenButton.setImageDrawable(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_main_menu_expand, this.activity.getTheme()));
        }
    }
