/*
 * Clears one saved gallery image when tapped. The entry at the holder's position in the activity's
 * savedImages is replaced by an empty list, the whole list is saved and the adapter item
 * refreshed. A snackbar then offers an action built from the parts list held here.
 */
package albetra.core;

import app.ui.PartsCopyClickListener;
import app.ui.PreferenceStore;

import android.view.View;

import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class RemoveImageClickListener implements View.OnClickListener {

    public final GalleryAdapter.GalleryViewHolder holder;
    public final List parts;

    @Override
    public final void onClick(View v) {
        // The position is read once so the list update, the adapter refresh and the snackbar
        // action all use the same index.
        int adapterPos = holder.getAdapterPosition();
        MainActivity activity = ((MainActivity.MainActivityCallback) holder.adapter().callback).activity;
        // Setting an empty list, rather than removing the entry, keeps every other saved image at
        // its index.
        ArrayList<ImagePart> imageParts = new ArrayList<>();
        activity.savedImages.set(adapterPos, imageParts);

        PreferenceStore.getInstance().saveSavedImages(activity.savedImages);

        if (activity.galleryRecycler.getAdapter() != null) {
            ((GalleryAdapter) activity.galleryRecycler.getAdapter()).updateItem(imageParts, adapterPos);
        }

        Snackbar snackbar = Snackbar.make(activity.galleryView,
                activity.getString(R.string.image_removed), Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getString(R.string.cancel), new PartsCopyClickListener(
                activity, parts, adapterPos, snackbar));
        snackbar.show();
    }

    public RemoveImageClickListener(GalleryAdapter.GalleryViewHolder holder, List parts) {
        this.holder = holder;
        this.parts = parts;
    }
}
