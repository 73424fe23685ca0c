/*
 * Copies each Integer frame value of the animator into the level of the splash activity's
 * progressDrawable.
 */
package app.ui;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import albetra.core.SplashActivity;

public final class SplashLevelUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	@NonNull
	public final SplashActivity activity;

	public SplashLevelUpdateListener(@NonNull SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(@NonNull ValueAnimator animation) {
		// The animator must produce Integer values, such as one from ofInt, or this cast fails.
		// Drawable levels run 0 to 10000.
		var value = (Integer) animation.getAnimatedValue();
		activity.progressDrawable.setLevel(value);
	}

}
