/*
 * Orders ImageItem objects by the integer before the first dot of their preview string, logging
 * both prefixes. It falls back to case-insensitive text order when either preview has no dot.
 */
package app.ui;

import android.util.Log;

import albetra.core.model.ImageItem;

import java.util.Comparator;

public final class ImageItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ImageItem item1 = (ImageItem) first;
        ImageItem item2 = (ImageItem) second;
        int result;
        int dot1 = item1.preview.indexOf(".");
        int dot2 = item2.preview.indexOf(".");
        if (dot1 == -1 || dot2 == -1) {
            result = item1.preview.compareToIgnoreCase(item2.preview);
        } else {
            // For previews "7.png" and "12.png" the prefixes are "7" and "12", giving 7 - 12 = -5,
            // so item1 sorts first.
            String prefix1 = item1.preview.substring(0, dot1);
            String prefix2 = item2.preview.substring(0, dot2);
            Log.d("sortMainArray", "firstPart1 " + prefix1 + " firstPart2 " + prefix2);
            result = Integer.parseInt(prefix1) - Integer.parseInt(prefix2);
        }
        return result;
    }
}
