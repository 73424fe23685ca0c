/*
 * Handles the right menu's slide-in, the reverse of RightMenuHideListener. As the slide starts,
 * the menu is disabled and moved over the image. When the slide ends, it is re-enabled and marked
 * shown.
 */
package app.ui;

import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import albetra.core.MainActivity;

public final class RightMenuShowListener implements Animation.AnimationListener {
        public final MainActivity activity;

        public RightMenuShowListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // The menu stays disabled until the animation ends.
            this.activity.mainMenuRight.setEnabled(false);
            // The layout params are changed as the animation starts. They are applied with
            // setLayoutParams and then requestLayout, so the new constraints take effect while it
            // runs.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.activity.mainMenuRight.getLayoutParams();
            // endToEnd aligns the menu's end with the image's end, putting the menu over the
            // image's right edge. startToEnd is cleared because it held the hidden position.
            layoutParams.endToEnd = this.activity.mainImage.getId();
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            this.activity.mainMenuRight.setLayoutParams(layoutParams);
            this.activity.mainMenuRight.requestLayout();
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            this.activity.mainMenuRight.setEnabled(true);
            // This flag is set only when the show finishes.
            this.activity.rightMenuShown = true;
        }
    }
