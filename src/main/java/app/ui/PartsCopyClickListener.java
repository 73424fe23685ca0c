/*
 * Snackbar action that overwrites the saved avatar at one index with the given parts, persists the
 * whole list, refreshes that gallery row in place and closes the snackbar.
 */
package app.ui;

import android.view.View;

import albetra.core.GalleryAdapter;
import albetra.core.MainActivity;
import albetra.core.model.ImagePart;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class PartsCopyClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final List<ImagePart> parts;
    public final int index;
    public final Snackbar snackbar;

    public PartsCopyClickListener(MainActivity activity, List<ImagePart> parts, int index, Snackbar snackbar) {
        this.activity = activity;
        this.parts = parts;
        this.index = index;
        this.snackbar = snackbar;
    }

    /**
     * Replaces the saved avatar at the index with a copy of the parts and stores it
     *
     * @param v button v
     */
    @Override
    public final void onClick(View v) {
        // Each part is rebuilt from its name and colour only, so later changes to the passed parts
        // do not reach the saved entry.
        ArrayList<ImagePart> partsCopy = new ArrayList<>();
        for (ImagePart part : parts) {
            ImagePart imagePart = new ImagePart(part.getImageName());
            imagePart.setColor(part.getColor());
            partsCopy.add(imagePart);
        }
        // index must already exist in savedImages, because set() replaces an entry and never
        // appends.
        activity.savedImages.set(index, partsCopy);
        PreferenceStore.getInstance().saveSavedImages(activity.savedImages);
        if (activity.galleryRecycler.getAdapter() != null) {
            ((GalleryAdapter) activity.galleryRecycler.getAdapter()).updateItem(partsCopy, index);
        }
        snackbar.dismiss();
    }
}
