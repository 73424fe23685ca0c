/*
 * Holds the state of one image load request: weak references to the context and target view, the
 * parts to compose, size and sample settings, a cancel flag and an optional callback.
 */
package albetra.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import albetra.core.model.ImagePart;

import image.ImageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tasks.ExecutorHolder;
import tasks.TaskQueue;

public final class ImageLoader
{
	public final TaskQueue decoder;
	/**
	 * Weak references let the context and view be collected while a load is pending, so readers
	 * must check for null, as BitmapApplier does.
	 */
	public WeakReference<Context> contextRef;
	public WeakReference<ImageView> viewRef;
	public ImageCallback cacheEntry;
	public LoadCallback pendingTask;
	public ArrayList<ImagePart> items;
	public String name;
	public boolean hasArms;
	public String key;
	public int width;
	public int height;
	public int sampleSize;
	public boolean cancelled = false;
	
	public ImageLoader(ExecutorHolder executorHolder, TaskQueue taskQueue)
	{
		this.decoder = taskQueue;
	}
	
	public interface LoadCallback
	{
		void onImageLoaded(Bitmap bitmap);
	}
}
