package app.ui;

import android.util.Log;

import albetra.core.model.ImageItem;

import java.util.Comparator;

/**
 * Orders items by the numeric part of preview before the first dot; if either preview has no dot,
 * they compare as text, ignoring case.
 */
public final class ImageItemComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        ImageItem imageItem = (ImageItem) o;
        ImageItem imageItem2 = (ImageItem) o1;
        int i;
        int indexOf = imageItem.preview.indexOf(".");
        int indexOf2 = imageItem2.preview.indexOf(".");
        if (indexOf == -1 || indexOf2 == -1) {
            i = imageItem.preview.compareToIgnoreCase(imageItem2.preview);
        } else {
            String substring = imageItem.preview.substring(0, indexOf);
            String substring2 = imageItem2.preview.substring(0, indexOf2);
            Log.d("sortMainArray", "firstPart1 " + substring + " firstPart2 " + substring2);
            // For example "12.png" and "3.png" give 12 - 3 = 9, so "3.png" sorts first. A
            // non-numeric prefix throws NumberFormatException.
            i = Integer.parseInt(substring) - Integer.parseInt(substring2);
        }
        return i;
    }
}
