/*
 * Handles the left menu's slide-out. It disables the menu during the animation, then moves its
 * constraints so the menu sits left of mainImage and clears leftMenuShown. It pairs with
 * LeftMenuShowListener, which sets the opposite constraints when a slide-in starts.
 */
package app.ui;

import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import albetra.core.MainActivity;

public final class LeftMenuHideListener implements Animation.AnimationListener {
        public final MainActivity activity;

        public LeftMenuHideListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // The left menu is disabled for the whole animation.
            this.activity.mainMenuLeft.setEnabled(false);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.activity.mainMenuLeft.setEnabled(true);
            // Constraints change only after the hide ends. They are applied with setLayoutParams,
            // then requestLayout, and the flag is cleared at the same moment.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.activity.mainMenuLeft.getLayoutParams();
            // endToStart puts the menu's end at the image's start, which places the menu outside
            // the image on its left. startToStart, which held the shown position, is unset.
            layoutParams.endToStart = this.activity.mainImage.getId();
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            this.activity.mainMenuLeft.setLayoutParams(layoutParams);
            this.activity.mainMenuLeft.requestLayout();
            // Until this line runs, the flag still reports the menu as shown.
            this.activity.leftMenuShown = false;
        }
    }
