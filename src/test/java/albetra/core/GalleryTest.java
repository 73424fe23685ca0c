/*
 * Drives MainActivity's saved-avatar gallery under Robolectric, checking how slots open, save,
 * restore, delete, undo and unlock. Each test starts from AppStartTest.freshInstall and a newly
 * set-up activity, then reaches the gallery from the menu button or from the main screen's gallery
 * icon. Slot views are fetched again through the RecyclerView after every action, scrolled into
 * place first, because each action can rebind them. Persisted state is read straight from the
 * PREF_SAVED_IMAGES and PREF_SAVED_COUNT preferences, so assertions check what survives, not only
 * what is drawn.
 */
package albetra.core;

import static albetra.core.AppStartTest.advance;
import static albetra.core.AppStartTest.names;
import static albetra.core.SaveShareTest.findByText;
import static albetra.core.SaveShareTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import albetra.core.ads.AdmobAds;
import albetra.core.cropper.CropImageActivity;
import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import app.ui.PreferenceStore;

/** The saved gallery, from the menu and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Kept as a field so the restart test can pause, stop and destroy this activity before start()
     * builds a new one.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void startApp() {
        // Static app state outlives a test, so it is reset before the activity is built; reversing
        // the order would let the activity read the previous test's state.
        AppStartTest.freshInstall();
        start();
    }


    void start() {
        // setup() runs create, start and resume; the 300 ms advance lets the startup work the
        // activity posts run before any test clicks.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        advance(300);
    }

    RecyclerView recycler() {
        return main.findViewById(R.id.gallery_recycler);
    }

    /**
     * Scrolls first and then advances 50 ms so the RecyclerView lays out and binds the holder;
     * findViewHolderForAdapterPosition only returns holders that are bound.
     */
    GalleryAdapter.GalleryViewHolder slot(int position) {
        recycler().scrollToPosition(position);
        advance(50);
        return (GalleryAdapter.GalleryViewHolder) recycler().findViewHolderForAdapterPosition(position);
    }

    boolean galleryShown() {
        return main.findViewById(R.id.include_gallery).getVisibility() == View.VISIBLE;
    }

    /** The saved thumbnail a slot shows, once its render has landed. */
    Bitmap thumbnail(int position) {
        // Thumbnails render after the slot is bound, so this polls until the ImageView holds a
        // BitmapDrawable; reading the drawable at once could find a placeholder.
        waitFor(() -> slot(position).image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, slot(position).image.getVisibility());
        return ((BitmapDrawable) slot(position).image.getDrawable()).getBitmap();
    }

    /**
     * A free slot is recognised by its views alone: image hidden, add icon shown and no delete
     * button; a saved slot shows the image and the delete button instead.
     */
    boolean isFree(int position) {
        GalleryAdapter.GalleryViewHolder h = slot(position);
        return h.image.getVisibility() == View.GONE && h.addIcon.getVisibility() == View.VISIBLE
                && h.deleteButton.getVisibility() == View.GONE;
    }

    /** PREF_SAVED_IMAGES as stored. */
    static List<List<ImagePart>> stored() throws Exception {
        // The value is Base64 text (flag 0 is Base64.DEFAULT) of a Java-serialized list holding
        // one inner list of ImageParts per slot index, so stored().get(i) is slot i.
        String data = PreferenceStore.getInstance().prefs.getString("PREF_SAVED_IMAGES", "");
        return (List<List<ImagePart>>) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, 0))).readObject();
    }


    int savedCount() {
        // The lock tests expect 4 here before any unlock and 6 after one, so each unlock grows the
        // stored count by two.
        return PreferenceStore.getInstance().getInt(4, "PREF_SAVED_COUNT");
    }

    @Test
    public void galleryOpensFromMenuBehindAdThenFromMainScreen() {
        main.findViewById(R.id.btnGallery).performClick();
        // Right after the click the gallery is still hidden; it only appears once the clock moves
        // 100 ms past the interstitial.
        assertFalse("the interstitial shows first", galleryShown());
        advance(100);
        assertTrue(galleryShown());
        // Five items on a fresh install: the four free slots checked below plus the locked slot at
        // position 4 that the lock tests tap.
        assertEquals(5, recycler().getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) assertTrue(isFree(i));

        main.findViewById(R.id.iv_gallery_toolbar_back).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_main).getVisibility());
        // Opening from the main screen's icon shows the gallery at once, with no clock advance, so
        // no interstitial runs this time.
        main.findViewById(R.id.iv_gallery).performClick();
        assertTrue("no second ad", galleryShown());
    }

    /** Picks a solid-colour picture as the "croppedimage" background, through the picker and crop screens. */
    void pickBackground(int color) throws Exception {
        // Entered where the parts list's "image background" popup (file item) calls in.
        File picture = new File(main.getFilesDir(), "picture.png");
        // A 100 by 100 bitmap in one colour, written as a PNG, lets later pixel checks prove which
        // background a slot or the editor is drawing.
        Bitmap solid = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        solid.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // openImagePicker starts an activity for a result; the test answers it with a file URI for
        // the PNG, as a picker app would.
        main.openImagePicker();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the picture makes main start the crop screen; the test builds
        // CropImageActivity from that very intent, presses its crop button and feeds the crop
        // result back.
        ShadowActivity.IntentForResult cropRequest = shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        findByText(crop.getWindow().getDecorView(), crop.getString(R.string.crop)).performClick();
        shadowOf(main).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // After cropping, the first part of the avatar is the background named "croppedimage",
        // which the save test then expects copied per slot.
        assertEquals("croppedimage", ((ImagePart) main.imageParts.get(0)).getImageName());
    }

    @Test
    public void slotSavesRestoresDeletesAndUndoes() throws Exception {
        main.findViewById(R.id.btnStart).performClick();
        pickBackground(Color.RED);
        // Names are recorded before saving so the stored slot can be compared part by part with
        // the avatar being edited.
        List<String> avatar = names(main.imageParts);
        main.findViewById(R.id.iv_gallery).performClick();
        advance(100);

        // A free slot takes the current avatar; its picked background is copied for this slot.
        slot(1).itemView.performClick();
        List<String> saved = names(stored().get(1));
        // Only the background is renamed, to "saved1" after slot index 1; every other part name is
        // stored unchanged.
        assertEquals("saved1", saved.get(0));
        assertEquals(avatar.subList(1, avatar.size()), saved.subList(1, saved.size()));
        assertTrue(stored().get(0).isEmpty());
        File copy = new File(main.getFilesDir(), "saved images/saved1");
        // The copy under "saved images" in the files directory must match the cached crop byte for
        // byte, so the slot stays intact when the cache file goes.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(main.getCacheDir(), "croppedimage").toPath()), Files.readAllBytes(copy.toPath())));
        // A red pixel in the thumbnail shows the slot is drawn with the copied background, not a
        // default one.
        assertEquals(Color.RED, thumbnail(1).getPixel(1, 1));

        // The editor moves on (default avatar); tapping the saved slot brings the saved one back.
        main.findViewById(R.id.iv_gallery_toolbar_back).performClick();
        // Reset gives the default avatar, so the restore below has to come from the stored slot
        // rather than from the editor's current state.
        main.findViewById(R.id.iv_reset).performClick();
        assertFalse(avatar.equals(names(main.imageParts)));
        // Only the slot's own copy of the background remains.
        assertTrue(new File(main.getCacheDir(), "croppedimage").delete());
        main.findViewById(R.id.iv_gallery).performClick();
        slot(1).itemView.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_main).getVisibility());
        // Tapping a saved slot returns to the main screen and loads its stored part list,
        // including the "saved1" background name.
        assertEquals(saved, names(main.imageParts));
        waitFor(() -> SaveShareTest.shownAvatar(main).getPixel(1, 1) == Color.RED);

        // Delete empties the slot; the snackbar's cancel puts it back.
        main.findViewById(R.id.iv_gallery).performClick();
        // Delete clears the stored list at once; the snackbar offering cancel appears only after
        // the 300 ms advance.
        slot(1).deleteButton.performClick();
        assertTrue(stored().get(1).isEmpty());
        assertTrue(isFree(1));
        advance(300);
        View cancel = findByText(main.getWindow().getDecorView(), main.getString(R.string.cancel));
        assertNotNull("snackbar with cancel", cancel);
        cancel.performClick();
        // Cancel writes the same part names back to index 1 and the thumbnail renders red again.
        assertEquals(saved, names(stored().get(1)));
        assertEquals(Color.RED, thumbnail(1).getPixel(1, 1));
    }

    @Test
    public void premiumLockedSlotAddsTwoSlotsThatMatchSavedIndexesAndSurviveRestart() throws Exception {
        // With premium active, tapping the locked slot adds slots directly, without the
        // rewarded-video dialog the next test goes through.
        PreferenceStore.getInstance().putBoolean("PREF_PREMIUM_ACTIVE", true);
        main.findViewById(R.id.btnGallery).performClick();
        advance(100);
        // Slot 3 is saved first so later positions can be matched to their savedImages indexes.
        slot(3).itemView.performClick();
        List<String> saved = names(stored().get(3));

        slot(4).itemView.performClick();
        assertEquals(6, savedCount());
        assertEquals(6, stored().size());
        // The adapter picks up the two new slots only after 600 ms, while the stored count and
        // list grow at once.
        advance(600);
        assertEquals(7, recycler().getAdapter().getItemCount());
        // Each position still shows its savedImages index: 3 saved, 4 and 5 new and free, 6 locked.
        thumbnail(3);
        assertTrue(isFree(4));
        assertTrue(isFree(5));
        // Saving into position 4 writes index 4 with the same parts as slot 3, since the editor
        // has not changed in between.
        slot(4).itemView.performClick();
        assertEquals(saved, names(stored().get(4)));
        assertTrue(stored().get(5).isEmpty());
        thumbnail(4);

        // A restart keeps the slots and their avatars.
        controller.pause().stop().destroy();
        // Clearing the singleton makes the rebuilt activity load preferences from storage instead
        // of the old PreferenceStore instance.
        PreferenceStore.instance = null;
        start();
        main.findViewById(R.id.btnGallery).performClick();
        advance(100);
        assertEquals(7, recycler().getAdapter().getItemCount());
        thumbnail(3);
        thumbnail(4);
        assertTrue(isFree(5));
        assertTrue(isFree(0));
    }

    @Test
    public void lockedSlotDialogClosesNeedsNetworkAndAddsSlotsAfterRewardedVideo() throws Exception {
        main.findViewById(R.id.btnGallery).performClick();
        advance(100);

        // Without premium, the locked slot opens a dialog; closing it leaves the count at 4.
        slot(4).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, savedCount());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, watching the video closes the dialog and shows the
        // connect-to-internet toast, and after 600 ms neither count nor slots have grown.
        shadowOf(cm).setDefaultNetworkActive(false);
        slot(4).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_watch_video).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.error_saved_connect_internet), ShadowToast.getTextOfLatestToast());
        advance(600);
        assertEquals(4, savedCount());
        assertEquals(5, recycler().getAdapter().getItemCount());

        shadowOf(cm).setDefaultNetworkActive(true);
        slot(4).itemView.performClick();
        // With the network back, the reward adds two stored slots and two items, and the new ones
        // are free.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_watch_video).performClick();
        advance(600);
        assertEquals(6, savedCount());
        assertEquals(6, stored().size());
        assertEquals(7, recycler().getAdapter().getItemCount());
        assertTrue(isFree(5));
        // A further 1100 ms lets a fresh rewarded ad load into AdmobAds.instance, so the locked
        // slot can be used again.
        advance(1100);
        assertNotNull("the rewarded ad reloads", AdmobAds.instance.rewardedAd);
    }
}
