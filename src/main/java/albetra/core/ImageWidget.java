/*
 * Home-screen widget provider that composes an avatar from asset layers. Each update reloads the
 * item list from the "parts" assets and builds an ordered list of ImageParts. That list holds the
 * first variant of each item, or a random variant when the random icon is tapped. Empty
 * placeholders are inserted where the layer numbers skip. The list is rendered to a 300x300
 * bitmap, and two clicks are wired up: the random icon rebroadcasts ACTION_RANDOM to this
 * provider, and the image opens MainActivity with the part names.
 */
package albetra.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.RemoteViews;

import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import app.ui.ShareUtils;
import app.ui.PreferenceStore;

/**
 * Implementation of App Widget functionality.
 */
public class ImageWidget extends AppWidgetProvider
{
	/**
	 * Same scan as the application startup, but into the caller's list and without recording
	 * unmatched parts. A part attaches only to items whose preview was listed before it.
	 */
	public static void loadItems(Context context, ArrayList items)
	{
		AssetManager assets = context.getAssets();
		try
		{
			String[] itemList = assets.list("parts");
			if(itemList != null)
			{
				int index;
				for(String item : itemList)
				{
					// listing stops at the first entry that is not a png
					if(!item.endsWith(".png"))
					{
						break;
					}
					if(item.contains(".0.png")) {
						items.add(new ImageItem(item));
					} else {
						index = item.indexOf(".");
						if(index != -1) {
							String facepart = item.substring(0, index);
							for(Iterator iter = items.iterator(); iter.hasNext();)
							{
								ImageItem imageItem = (ImageItem) iter.next();
								if(imageItem.preview.startsWith(facepart))
								{
									imageItem.addItem(item);
								}
							}
						}
					}
				}
			}
			ShareUtils.sortItemsInParts(items);
		} catch(IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Walks adjacent pairs and inserts a null-named ImagePart between two parts whose layer
	 * numbers differ by more than one. The layer number is the text before the first dot minus
	 * one, or 0 for names containing "saved". Example: "2.1.png" then "5.1.png" give 1 and 4, so a
	 * placeholder goes between them. The next step pairs that nameless placeholder and skips it,
	 * so each gap gets exactly one placeholder however wide it is.
	 */
	public static void fillGaps(ArrayList partsList) {
		int index = 0, thisIndex, nextIndex;
		ImagePart thisPart, nextPart;
		while(index < partsList.size()) {
			thisPart = (ImagePart) partsList.get(index);
			index++;
			if(index < partsList.size()) {
				nextPart = (ImagePart) partsList.get(index);
				if(thisPart.getImageName() != null && nextPart.getImageName() != null) {
					thisIndex = thisPart.getImageName().contains("saved") ? 0 : Integer.parseInt(thisPart.getImageName()
							.substring(0, thisPart.getImageName().indexOf("."))) - 1;
					nextIndex = nextPart.getImageName().contains("saved") ? 0 : Integer.parseInt(nextPart.getImageName()
							.substring(0, nextPart.getImageName().indexOf("."))) - 1;
					if(nextIndex - thisIndex > 1) {
						partsList.add(index, new ImagePart(null));
					}
				}
			}
		}
	}

	/**
	 * With parts null, the default look is built: every ".1.png" variant, plus the layer named
	 * after its first underscore, then sorted and gap-filled. Example: "3.1_8.1.png" also adds
	 * "8.1.png". A non-null list is drawn exactly as given.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList parts) {
		ArrayList items = new ArrayList();
		loadItems(context, items);

		if (parts == null) {
			parts = new ArrayList();
			for(Iterator iter = items.iterator(); iter.hasNext();)
			{
				ImageItem item = (ImageItem) iter.next();
				for(Iterator partIter = item.items.iterator(); partIter.hasNext();)
				{
					String partName = (String) partIter.next();
					if (partName.endsWith(".1.png")) {
						parts.add(new ImagePart(partName));
						if (partName.contains("_")) {
							String linkedImageName = partName.substring(partName.indexOf("_") + 1);
							parts.add(new ImagePart(linkedImageName));
						}
					}
				}
			}

			ShareUtils.sortPartsAndPinSaved(parts);

			fillGaps(parts);
		}

		Intent randIntent = new Intent(context, ImageWidget.class);
		randIntent.setAction(ImageWidget.ACTION_RANDOM);
		randIntent.putExtra("appWidgetId", appWidgetId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_MUTABLE;
		}
		// The widget id serves as the request code, so each widget instance gets its own
		// PendingIntent rather than sharing one that FLAG_UPDATE_CURRENT would overwrite.
		PendingIntent randPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, randIntent, flags);

		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction("WIDGET_OPEN");
		ArrayList partNames = new ArrayList();
		for (ImagePart part : (ArrayList<ImagePart>) parts) {
			partNames.add(part.getImageName());
		}
		// Placeholders from fillGaps travel as null names, so the activity receives the same layer
		// positions.
		intent.putStringArrayListExtra("WIDGET_OPEN", new ArrayList(partNames));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_MUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, flags);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		Bitmap current = ShareUtils.renderParts(context, parts, 300, 300, 0);
		views.setImageViewBitmap(R.id.iv_widget_image, current);

		// Before Lollipop the vector icon is rasterized into a bitmap at its intrinsic size and
		// sent to the widget as pixels.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			views.setImageViewResource(R.id.iv_widget_random, R.drawable.ic_toolbar_random);
		} else {
			VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_toolbar_random, context.getTheme());
			if (drawable != null) {
				Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);

				views.setImageViewBitmap(R.id.iv_widget_random, bitmap);
			}
		}
		views.setOnClickPendingIntent(R.id.iv_widget_random, randPendingIntent);
		views.setOnClickPendingIntent(R.id.iv_widget_image, pendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private static final String ACTION_RANDOM = "ACTION_RANDOM";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null) {
			if (intent.getAction().equals(ACTION_RANDOM)) {
				// A missing extra yields INVALID_APPWIDGET_ID, and the broadcast gets no random
				// update.
				int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					ArrayList items = new ArrayList();
					loadItems(context, items);
					ArrayList<ImagePart> parts = new ArrayList<>();
					ArrayList<String> prefix = PreferenceStore.getInstance().getUnlockedParts();
					ArrayList itemList;
					ImagePart randomPart;
					for(Iterator iter = items.iterator(); iter.hasNext();)
					{
						ImageItem item = (ImageItem) iter.next();
						Random rand = new Random();
						// Premium users, and items with fewer than 10 variants, draw from every
						// variant. Otherwise the pool is only the unlocked names whose number
						// before the first dot equals this item's, or every variant when nothing
						// is unlocked. itemList must be non-empty here, because Random.nextInt
						// rejects a bound of 0.
						if(PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false) || item.items.size() < 10)
						{
							itemList = new ArrayList(item.items);
						}
						else
						{
							if(prefix.size() > 0)
							{
								ArrayList facepartPrefix = new ArrayList();
								for(Iterator presIt = prefix.iterator(); presIt.hasNext();)
								{
									String fs = (String) presIt.next();
									String fsPrefix = fs.substring(0, fs.indexOf("."));
									if(fsPrefix.equals(item.preview.substring(0, item.preview.indexOf("."))))
									{
										facepartPrefix.add(fs);
									}
								}
								itemList = new ArrayList(facepartPrefix);
							}
							else
							{
								itemList = new ArrayList(item.items);
							}
						}
						randomPart = new ImagePart((String) itemList.get(rand.nextInt(itemList.size())));
						parts.add(randomPart);
						if(randomPart.getImageName().contains("_"))
						{
							String linkedImageName = randomPart.getImageName().substring(randomPart.getImageName().indexOf("_") + 1);
							parts.add(new ImagePart(linkedImageName));
						}
					}

					ShareUtils.sortPartsAndPinSaved(parts);

					fillGaps(parts);

					// render image
					if(parts.size() > 0)
					{
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

						updateWidget(context, appWidgetManager, appWidgetId, parts);
					}
				}
			}
		}
		// The superclass still dispatches the standard widget broadcasts, such as updates that
		// reach onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// There may be multiple widgets active, so update all of them
		for(int appWidgetId : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, appWidgetId, null);
		}
	}
}
