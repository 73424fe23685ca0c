/*
 * Application startup code. It activates analytics, sets up the preference, billing and consent
 * singletons, then scans the asset folder "parts" to build the shared item list. A file containing
 * ".0.png" becomes an ImageItem. Any other png is attached to every item whose preview starts with
 * the text before its first dot. A part that matches no item records a zero-based index in
 * pendingItemIndices. The static lists and loaders are shared process-wide through the class, so
 * readers see a filled list only after onCreate has run.
 */
package albetra.core;

import android.content.res.AssetManager;

import albetra.core.model.ImageItem;

import android.app.Application;

import billing.BillingHolder;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import ads.ConsentChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import tasks.ExecutorHolder;
import tasks.TaskQueue;

import app.ui.ShareUtils;
import app.ui.PreferenceStore;

public class App extends Application
{
	// application context
	public static App instance;
	
	public static final ExecutorHolder itemLoader = new ExecutorHolder();
	public static final TaskQueue partLoader = new TaskQueue();
	
	public static final ArrayList items = new ArrayList<>();
	public static final ArrayList pendingItemIndices = new ArrayList<>();
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
		PreferenceStore.ensureInstance();
		BillingHolder.createInstance();
		
		ConsentChecker.initialize(this);
		
		// prepare items
		AssetManager assets = getAssets();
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
					// Entries are handled in listing order, so a part file only attaches to an
					// item whose ".0.png" preview was listed before it.
					if(item.contains(".0.png")) {
						items.add(new ImageItem(item));
					} else {
						index = item.indexOf(".");
						if(index != -1) {
							App.addPart(item.substring(0, index), item);
						}
					}
				}
			}
			ShareUtils.sortItemsInParts(items);
			// Sorting leaves the pending indices in ascending order.
			Collections.sort(App.pendingItemIndices);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Matching is by prefix, so facepart "1" also matches a preview "12.0.png". With no match at
	 * all, the number before the first dot of part, minus one, is queued once. Example: an
	 * unmatched "7.3.png" queues 6, and a second unmatched "7.5.png" adds nothing. A non-numeric
	 * prefix makes parseInt throw NumberFormatException.
	 */
	public static void addPart(String facepart, String part)
	{
		boolean found = false;
		for(Iterator iter = items.iterator(); iter.hasNext();)
		{
			ImageItem item = (ImageItem) iter.next();
			if(item.preview.startsWith(facepart))
			{
				item.addItem(part);
				found = true;
			}
		}
		
		if(!found)
		{
			int index = Integer.parseInt(part.substring(0, part.indexOf("."))) - 1;
			if(!pendingItemIndices.contains(index)) {
				pendingItemIndices.add(index);
			}
		}
	}
}
