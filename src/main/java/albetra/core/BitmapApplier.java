/*
 * Runnable that puts a decoded bitmap into the loader's ImageView when the view is still alive and
 * the bitmap is non-null. When the loader carries a callback, it then clears the activity's
 * current load task and re-enables its random button.
 */
package albetra.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Runnable class that applies the bitmap to the ImageView
 * and releases the ImageLoader held by the waiting activity.
 */
public final class BitmapApplier implements Runnable
{
	public final ImageLoader loader;
	public final Bitmap bitmap;

	public BitmapApplier(ImageLoader loader, Bitmap bitmap)
	{
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		ImageView imageView = loader.viewRef.get();
		if(imageView != null)
		{
			if(bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
		}
		// This cleanup runs even when the view was collected or the bitmap is null, so the button
		// is re-enabled after a failed load too.
		ImageLoader.LoadCallback loadCallback = loader.pendingTask;
		if(loadCallback != null)
		{
			MainActivity mainActivity = ((MainActivity.ImageLoadCallback) loadCallback).activity;
			if(mainActivity.currentLoadTask != null)
			{
				mainActivity.currentLoadTask.pendingTask = null;
				mainActivity.currentLoadTask = null;
			}
			mainActivity.randomButton.setEnabled(true);
		}
	}
}
