/*
 * Groups part names under one preview name. The list keeps the order of addItem calls, and because
 * it is exposed directly, callers share it.
 */
package albetra.core.model;

import java.util.ArrayList;

/** A part group: its preview name ("N.0.png") and the part names that belong to it. */
public final class ImageItem {

    public final String preview;
    public final ArrayList<String> items = new ArrayList<>();

    public ImageItem(String preview) {
        this.preview = preview;
    }

    public void addItem(String item) {
        items.add(item);
    }
}
