/*
 * Saves the editor's current parts into the gallery slot at the holder's position. Each part with
 * a non-null name is copied by name and color. A part named croppedimage also has its cached file
 * copied into the app's "saved images" folder under a per-slot name, and that name becomes the
 * copy's name. The copied list then passes through the two ShareUtils calls, is stored into
 * savedImages, saved to preferences and pushed to the adapter.
 */
package albetra.core;

import app.ui.ShareUtils;
import app.ui.PreferenceStore;

import android.view.View;
import android.widget.Toast;

import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SaveCroppedImageClickListener implements View.OnClickListener {

    public final GalleryAdapter.GalleryViewHolder holder;

    @Override
    public final void onClick(View v) {
        int adapterPos = holder.getAdapterPosition();
        MainActivity activity = ((MainActivity.MainActivityCallback) holder.adapter().callback).activity;
        // The list is built fresh so the slot never shares part objects with the working
        // imageParts list.
        ArrayList<ImagePart> parts = new ArrayList<>();

        for (ImagePart imagePart : (List<ImagePart>) activity.imageParts) {
            // Parts with a null name are skipped and do not appear in the saved entry.
            if (imagePart.getImageName() != null) {
                String imageName = imagePart.getImageName();
                if (imageName.equals("croppedimage")) {
                    // Tracks whether any step for this cropped part failed. Each failing branch
                    // shows the same error toast once, and a set flag skips every later step.
                    boolean error = false;
                    // Create the output directory if it does not exist
                    File outDir = new File(activity.getFilesDir(), "saved images");
                    if (!outDir.exists()) {
                        if (!outDir.mkdirs()) {
                            Toast.makeText(activity.getApplicationContext(),
                                    R.string.error_saving_background, Toast.LENGTH_LONG).show();
                            error = true;
                        }
                    }
                    if (!error) {
                        // The same "saved" + adapterPos name is used below as the part's new
                        // image name, so the two must stay identical.
                        File outFile = new File(outDir, "saved" + adapterPos);
                        // A file left by an earlier save to the same slot is reused, and the
                        // FileOutputStream below overwrites it; position 3 always writes saved3.
                        if (!outFile.exists()) {
                            try {
                                if (!outFile.createNewFile()) {
                                    Toast.makeText(activity.getApplicationContext(),
                                            R.string.error_saving_background, Toast.LENGTH_LONG).show();
                                    error = true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(activity.getApplicationContext(),
                                        R.string.error_saving_background, Toast.LENGTH_LONG).show();
                                error = true;
                            }
                        }
                        // Copy the cached cropped image into the output file
                        if (!error) {
                            File cacheFile = new File(activity.getCacheDir(), "croppedimage");
                            OutputStream os = null;
                            InputStream is = null;
                            try {
                                is = new FileInputStream(cacheFile);
                                os = new FileOutputStream(outFile);
                                byte[] buffer = new byte[1024];
                                int length;
                                // Copies in 1024-byte chunks. read returns -1 at end of file,
                                // which ends the loop.
                                while ((length = is.read(buffer)) > 0) {
                                    os.write(buffer, 0, length);
                                }
                            } catch (IOException e) {
                                error = true;
                                e.printStackTrace();
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (os != null) {
                                    try {
                                        os.flush();
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (error) {
                                Toast.makeText(activity.getApplicationContext(),
                                        R.string.error_saving_background, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // On success the part points at the new file, so position 3 gives saved3. On
                    // any failure it falls back to the name 1.1.png.
                    if (!error) {
                        imageName = "saved" + adapterPos;
                    } else {
                        imageName = "1.1.png";
                    }
                }
                ImagePart imagePartCopy = new ImagePart(imageName);
                imagePartCopy.setColor(imagePart.getColor());
                parts.add(imagePartCopy);
            }
        }
        // Both calls run before the list is stored, so the saved entry and the adapter see the
        // same final list.
        ShareUtils.sortPartsAndPinSaved(parts);
        ShareUtils.insertMissingPlaceholders(parts);
        activity.savedImages.set(adapterPos, parts);
        PreferenceStore.getInstance().saveSavedImages(activity.savedImages);
        // The adapter may be unset; the new list has already been saved to preferences before this
        // check.
        if (activity.galleryRecycler.getAdapter() != null) {
            ((GalleryAdapter) activity.galleryRecycler.getAdapter()).updateItem(parts, adapterPos);
        }
    }

    public SaveCroppedImageClickListener(GalleryAdapter.GalleryViewHolder holder){
        this.holder = holder;
    }
}
