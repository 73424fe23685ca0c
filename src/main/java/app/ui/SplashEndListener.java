/*
 * When the splash animation ends, starts MainActivity and finishes the splash activity, so Back
 * does not return to the splash screen.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import androidx.annotation.NonNull;

import albetra.core.MainActivity;
import albetra.core.SplashActivity;

public final class SplashEndListener extends AnimatorListenerAdapter {

	@NonNull
	public final SplashActivity activity;

	public SplashEndListener(@NonNull SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(@NonNull Animator animation) {
		activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
		activity.finish();
	}

}
