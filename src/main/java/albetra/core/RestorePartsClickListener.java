/*
 * Loads a saved gallery entry back into the editor: each held part is copied by name and color
 * into a new imageParts list on the activity, which is then saved, rendered and shown on the main
 * screen.
 */
package albetra.core;

import app.ui.PreferenceStore;

import android.view.View;

import albetra.core.model.ImagePart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RestorePartsClickListener implements View.OnClickListener {

    public final GalleryAdapter.GalleryViewHolder holder;
    public final List parts;

    @Override
    public final void onClick(View v) {
        MainActivity activity = ((MainActivity.MainActivityCallback) holder.adapter().callback).activity;
        activity.imageParts = new ArrayList<>();
        Iterator iterator = parts.iterator();

        while (iterator.hasNext()) {
            ImagePart imagePart = (ImagePart) iterator.next();
            // New objects are made so that later edits to the working parts leave the saved entry
            // untouched.
            ImagePart imagePartCopy = new ImagePart(imagePart.getImageName());
            imagePartCopy.setColor(imagePart.getColor());
            activity.imageParts.add(imagePartCopy);
        }

        PreferenceStore.getInstance().saveState(activity.imageParts);
        activity.renderAvatarImage();
        activity.showMainScreen();
    }

    public RestorePartsClickListener(GalleryAdapter.GalleryViewHolder holder, List parts) {
        this.holder = holder;
        this.parts = parts;
    }
}
