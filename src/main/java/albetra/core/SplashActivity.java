/*
 * Splash screen whose progress bar fills over three seconds. A linear animator runs from 0 to
 * 10000, the full ClipDrawable level range, with update and end listeners that are given this
 * activity. The animator is paused on pause and resumed on restart and resume. On every resume the
 * heart image is cleared, hidden and restarted through a posted SplashRunnable.
 */
package albetra.core;

import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SplashEndListener;
import app.ui.SplashLevelUpdateListener;
import app.ui.SplashRunnable;

public class SplashActivity extends AppCompatActivity {
	public ValueAnimator progressAnimator;
	public ClipDrawable progressDrawable;
	public ImageView heartImage;

	static{
		// Lets AppCompat load vector drawables referenced from resources; set once when the class
		// loads, before any layout of it inflates.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_splash);
		ImageView progress = findViewById(R.id.progressSplash);
		heartImage = findViewById(R.id.ivHearth);

		progressDrawable = (ClipDrawable) progress.getDrawable();
		progressDrawable.setLevel(0);

		progressAnimator = ValueAnimator.ofInt(0, 10000);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.setDuration(3000);
		progressAnimator.addUpdateListener(new SplashLevelUpdateListener(this));
		progressAnimator.addListener(new SplashEndListener(this));
		progressAnimator.start();
	}

	@Override
	public void onDestroy() {
		if (progressAnimator != null) {
			progressAnimator.pause();
			progressAnimator.cancel();
			// Clearing the field makes the later null checks skip the cancelled animator.
			progressAnimator = null;
		}
		heartImage.clearAnimation();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (progressAnimator != null) {
			// Resumed in onResume, which follows every pause, stopped or not.
			progressAnimator.pause();
		}
		heartImage.clearAnimation();
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (progressAnimator != null) {
			progressAnimator.resume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (progressAnimator != null) {
			progressAnimator.resume();
		}
		heartImage.clearAnimation();
		// Hidden and cleared first so that each resume starts the heart sequence from its initial
		// state. The posted runnable runs on the view's message queue after this resume returns.
		heartImage.setVisibility(View.INVISIBLE);

		heartImage.post(new SplashRunnable(0, this));
	}
}
