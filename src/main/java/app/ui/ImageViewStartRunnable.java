/*
 * Centers the view on (startX, startY), shows it, starts the frame animation held as its
 * background, and 500 ms later posts a RemoveViewTask for it on the main looper.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import albetra.core.MainActivity;

public final class ImageViewStartRunnable implements Runnable {

	@NonNull
	public final MainActivity activity;
	@NonNull
	public final ImageView view;

	public final int startX;
	public final int startY;

	public ImageViewStartRunnable(@NonNull MainActivity activity, @NonNull ImageView view, int startX, int startY) {
		this.activity = activity;
		this.view = view;
		this.startX = startX;
		this.startY = startY;
	}

	@Override
	public void run() {
		// Subtracting half the size puts the view's center on the point: width 100 and startX 300
		// give x 250. An unmeasured view has width 0 and lands by its corner.
		view.setX(startX - view.getWidth() / 2f);
		view.setY(startY - view.getHeight() / 2f);
		view.setVisibility(View.VISIBLE);
		((AnimationDrawable) view.getBackground()).start();
		var handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new RemoveViewTask(activity, view), 500);
	}

}
