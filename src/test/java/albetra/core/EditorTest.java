/*
 * Robolectric tests of the avatar editor, each starting from a fresh install and the menu's Start
 * button. The user jobs come first: group and part taps, colour picking, random and reset, locked
 * parts, photo backgrounds and restart. The rules those jobs rest on follow. Layers are numbered
 * from 1 like the part file prefix, so layer n is imageParts index n − 1. After each interaction,
 * settle waits for the image executor before every 16 ms frame, so background renders post their
 * results before the assertions read mainImage or the saved state.
 */
package albetra.core;

import static org.junit.Assert.*;
import static albetra.core.AppStartTest.names;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import albetra.core.cropper.CropImageActivity;
import albetra.core.cropper.CropImageOptions;
import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import app.ui.PreferenceStore;

/** The editor on the main screen, run from the menu's Start button. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Set by start and reused by tests that drive the activity lifecycle, such as a restart or a
     * return from the store page.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void resetStatics() {
        // Runs before each test so no singleton, static list or preference carries over from the
        // last one.
        AppStartTest.freshInstall();
    }

    // ---- jobs, as a user runs them ----

    @Test
    public void groupTapPassesInterstitialGateAndShowsItsParts() {
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_main).getVisibility());
        // The master list has one preview row per group, ordered by layer; layers 4 and 6 have no
        // preview row of their own.
        assertEquals(Arrays.asList("1.0.png", "2.0.png", "3.0.png", "5.0.png", "7.0.png"), adapter(a.masterRecycler).items);
        // Group 0's part list starts with delete and color, then image background, which the lists
        // of groups 2 and 4 lack, then its parts.
        assertEquals(Arrays.asList("delete", "color", "image background", "1.1.png"), adapter(a.slaveRecycler).items);

        group(a, 2);
        // The first group tap is held back behind an interstitial. partsReady being true and
        // pendingRequest being −1 show that the held tap ran once the interstitial closed.
        assertTrue("first group tap went through the interstitial", a.partsReady);
        assertEquals(-1, a.pendingRequest);
        assertEquals(Arrays.asList("delete", "color", "3.1_4.1.png", "3.2.png"), adapter(a.slaveRecycler).items);
        group(a, 4);
        assertEquals(Arrays.asList("delete", "color", "7.1.png", "7.2.png"), adapter(a.slaveRecycler).items);
    }

    @Test
    public void partTapSetsLayerAndLinkedLayerAndDeleteClearsThem() {
        MainActivity a = start();
        group(a, 2);
        Bitmap before = shown(a);
        click(a, 3); // 3.2.png replaces 3.1_4.1.png: its linked layer 4 goes too
        assertEquals("3.2.png", layer(a, 3));
        assertNull(layer(a, 4));
        assertEquals("3.2.png", saved(3));
        assertNull(saved(4));
        assertFalse("image_main re-rendered", before.sameAs(shown(a)));

        a.changeLayerColor(Color.RED);
        click(a, 2); // 3.1_4.1.png sets layer 3 and its linked layer 4, colours reset
        assertEquals("3.1_4.1.png", layer(a, 3));
        assertEquals("4.1.png", layer(a, 4));
        // −1 is the untinted value every part shows before a colour is applied.
        assertEquals(-1, part(a, 3).getColor());
        assertEquals("4.1.png", saved(4));

        Bitmap full = shown(a);
        click(a, 0); // delete
        assertNull(layer(a, 3));
        assertNull(layer(a, 4));
        assertNull(saved(3));
        // Delete clears only the group's layer and its linked one, so layer 2 keeps its part.
        assertEquals("2.1.png", layer(a, 2));
        assertFalse(full.sameAs(shown(a)));
    }

    @Test
    public void colourPickerTintsLayerSevenByFloodFillAndKeepsSwatches() {
        MainActivity a = start();
        group(a, 4); // 7.x: layer 7 past the pending layers 4 and 6
        // Row 1 is color; it swaps the parts list for the colour panel.
        click(a, 1);
        assertEquals(View.VISIBLE, a.colorLayout.getVisibility());
        assertEquals(View.GONE, a.partsLayout.getVisibility());

        Bitmap plain = shown(a);
        // pick returns the picker's own colour, so the test checks against whatever colour sits at
        // that point rather than a fixed value.
        int first = pick(a, 100, 60);
        assertEquals(first, part(a, 7).getColor());
        assertEquals(first, savedPart(7).getColor());
        Bitmap filled = shown(a);
        int changed = 0;
        // Every pixel is compared. Any pixel that differs from the untinted render must be exactly
        // the picked colour, and more than 50 must differ, so the fill neither bleeds nor stays
        // empty.
        for (int x = 0; x < plain.getWidth(); x++) for (int y = 0; y < plain.getHeight(); y++) {
            if (plain.getPixel(x, y) != filled.getPixel(x, y)) {
                assertEquals("only the ring's hole changes, to the exact colour", first, filled.getPixel(x, y));
                changed++;
            }
        }
        assertTrue(changed > 50);
        // Each pick adds a swatch at index 0, newest first.
        assertEquals(1, a.paletteLayout.getChildCount());
        assertEquals(first, ((ColorDrawable) a.paletteLayout.getChildAt(0).getBackground()).getColor());

        int second = pick(a, 30, 80);
        assertNotEquals(first, second);
        assertEquals(second, ((ColorDrawable) a.paletteLayout.getChildAt(0).getBackground()).getColor());
        a.paletteLayout.getChildAt(1).performClick(); // the older swatch applies its colour again
        settle(100);
        assertEquals(first, part(a, 7).getColor());

        // Ten more picks make twelve in all, yet exactly ten swatches remain.
        for (int i = 0; i < 10; i++) pick(a, 20 + i * 12, 40 + i * 8);
        assertEquals(10, a.paletteLayout.getChildCount());

        a.findViewById(R.id.iv_color_close).performClick();
        assertEquals(View.GONE, a.colorLayout.getVisibility());
        assertEquals(View.VISIBLE, a.partsLayout.getVisibility());
    }

    @Test
    public void randomPassesGateFiveAndResetRestoresDefault() {
        MainActivity a = start();
        // The default layer names are recorded so a random draw can be told apart from the start
        // state.
        List<String> defaults = names(a.imageParts);
        boolean changed = false;
        a.randomButton.performClick();
        settle(300);
        // randomReady shows the first tap waited for the interstitial and then ran.
        assertTrue("first random went through the interstitial", a.randomReady);
        // A random draw may repeat the default avatar, so up to eight more taps are tried before
        // the test fails.
        for (int i = 0; i < 8 && !changed; i++) {
            changed = !names(a.imageParts).equals(defaults);
            if (!changed) { a.randomButton.performClick(); settle(200); }
        }
        assertTrue(changed);
        // Random results are saved at once and match the in-memory layers.
        assertEquals(names(a.imageParts), savedNames());
        Bitmap random = shown(a);

        a.findViewById(R.id.iv_reset).performClick();
        settle(200);
        // Reset gives each layer its first part, so the linked layers 4 and 6 get their own first
        // parts beside 3.1_4.1 and 5.1_6.1.
        assertEquals(Arrays.asList("1.1.png", "2.1.png", "3.1_4.1.png", "4.1.png", "5.1_6.1.png", "6.1.png", "7.1.png"), names(a.imageParts));
        assertEquals(names(a.imageParts), savedNames());
        assertFalse(random.sameAs(shown(a)));
    }

    @Test
    public void lockedPartWatchVideoUnlocksShownParts() {
        MainActivity a = start();
        group(a, 1);
        // Rows 0 and 1 are delete and color, so row 12 is the eleventh part. With nothing bought,
        // 2.10 in row 11 is open and 2.11 is locked.
        View lockedRow = row(a, 12);
        assertEquals("2.11.png", adapter(a.slaveRecycler).items.get(12));
        assertEquals(View.VISIBLE, lockedRow.findViewById(R.id.iv_unlock_market).getVisibility());
        assertEquals(View.GONE, row(a, 11).findViewById(R.id.iv_unlock_market).getVisibility());

        click(a, 12);
        // Tapping a locked part leaves the layer unchanged and opens the unlock dialog, which
        // offers video and buy but no rating yet.
        assertEquals("2.1.png", layer(a, 2));
        View dialog = dialogView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_watch_video).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_buy).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_rate).getVisibility());
        dialog.findViewById(R.id.tv_dialog_watch_video).performClick();
        // 800 ms covers the video flow before the unlock is checked.
        settle(800);

        assertTrue(PreferenceStore.getInstance().getUnlockedParts().contains("2.11.png"));
        // The row is re-bound after the unlock, so its lock badge is gone.
        assertEquals(View.GONE, row(a, 12).findViewById(R.id.iv_unlock_market).getVisibility());
        click(a, 12);
        assertEquals("2.11.png", layer(a, 2));
    }

    @Test
    public void lockedPartBuyOpensPremiumThenRateFormLiftsLockOnReturn() {
        MainActivity a = start();
        group(a, 1);
        click(a, 12);
        dialogView().findViewById(R.id.tv_dialog_buy).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_premium).getVisibility());
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_main).getVisibility());

        click(a, 12); // after the first locked tap only rating is offered
        View dialog = dialogView();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_watch_video).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_buy).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_dialog_rate).getVisibility());

        // A fake store activity is registered for the market URI, so the rate action resolves and
        // its intent can be captured.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, store);
        dialog.findViewById(R.id.tv_dialog_rate).performClick();
        assertEquals(market.getData(), shadowOf(a).getNextStartedActivity().getData());

        controller.pause().stop().restart().start().resume(); // back from the store page
        settle(800);
        // Coming back from the store clears the one-time rating offer and unlocks the part that
        // was tapped.
        assertFalse(PreferenceStore.getInstance().getBoolean("PREF_LOCKED_ITEM_RATING", true));
        assertTrue(PreferenceStore.getInstance().getUnlockedParts().contains("2.11.png"));
        click(a, 12);
        assertEquals("2.11.png", layer(a, 2));
    }

    @Test
    public void imageBackgroundFromFileIsCroppedSquareIntoBackgroundLayer() throws Exception {
        MainActivity a = start();
        click(a, 2); // "image background"
        popupItem("From files");
        // The picker is started for a result, so the test answers it with receiveResult.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Bitmap photo = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888); // red | blue halves
        photo.eraseColor(Color.RED);
        android.graphics.Paint blue = new android.graphics.Paint();
        blue.setColor(Color.BLUE);
        new android.graphics.Canvas(photo).drawRect(800, 0, 1600, 800, blue);
        File src = new File(a.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(src)) { photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));

        crop(a, Activity.RESULT_OK);
        // The crop output is a square whose side equals the screen's shorter side.
        int side = Math.min(MainActivity.screenWidth, MainActivity.screenHeight);
        Bitmap cropped = BitmapFactory.decodeFile(new File(a.getCacheDir(), "croppedimage").getPath());
        assertEquals(side, cropped.getWidth());
        assertEquals(side, cropped.getHeight());
        // The edge pixels are red on the left and blue on the right, so the square must straddle
        // the seam at x = 800 of the 1600 × 800 photo. A centred 800-pixel square from x = 400 to
        // 1200 does that.
        assertEquals(Color.RED, cropped.getPixel(2, side / 2));
        assertEquals(Color.BLUE, cropped.getPixel(side - 3, side / 2));
        assertEquals("croppedimage", layer(a, 1));
        assertEquals("croppedimage", saved(1));
        // Layer 1 now holds the crop, and the avatar's corner pixel shows its red.
        assertEquals(Color.RED, shown(a).getPixel(1, 1));
    }

    @Test
    public void imageBackgroundFromCameraAsksPermissionAndCancelLeavesAvatar() {
        MainActivity a = start();
        List<String> layers = names(a.imageParts);
        Bitmap avatar = shown(a);
        click(a, 2);
        popupItem("Take a photo");
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // 105 is the request code the editor uses for the camera permission.
        assertEquals(105, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED, so the activity goes on to start the camera.
        a.onRequestPermissionsResult(105, request.requestedPermissions, new int[]{0});
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.GREEN);
        // The camera replies with a thumbnail bitmap in the data extra, which the editor writes to
        // capturedphoto in the cache before cropping.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(new File(a.getCacheDir(), "capturedphoto").getPath()).getPixel(5, 5));

        // Cancelling the crop must leave the layers, the saved state and the rendered image
        // exactly as they were.
        crop(a, Activity.RESULT_CANCELED);
        assertEquals(layers, names(a.imageParts));
        assertEquals(layers, savedNames());
        assertTrue(avatar.sameAs(shown(a)));
    }

    @Test
    public void layersAndColoursSurviveRestart() {
        MainActivity a = start();
        group(a, 3); // 5.x, past pending layer 4: colour goes to layer 5 and its linked layer 6
        // The last tap, row 2, sets layers 5 and 6 together, so the colour reaches both while
        // layer 4 stays untinted.
        click(a, 3);
        click(a, 2);
        click(a, 1);
        int colour = pick(a, 100, 60);
        assertEquals(colour, part(a, 5).getColor());
        assertEquals(colour, part(a, 6).getColor());
        assertEquals(-1, part(a, 4).getColor());
        List<String> layers = names(a.imageParts);
        Bitmap avatar = shown(a);

        // The first activity is destroyed, but statics and preferences remain, so the new one must
        // rebuild its layers and colours from the saved state.
        controller.pause().stop().destroy();
        MainActivity b = start();
        assertEquals(layers, names(b.imageParts));
        assertEquals(colour, part(b, 5).getColor());
        assertEquals(colour, part(b, 6).getColor());
        // Identical pixels show that the restored colours reach the render as well.
        assertTrue(avatar.sameAs(shown(b)));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void appGroupsPartsByPreviewAndRecordsPendingLayersOnce() {
        List<String> twos = ((ImageItem) App.items.get(1)).items;
        assertEquals("2.10.png", twos.get(9));
        // The pending entries 3 and 5 are the zero-based indices of layers 4 and 6.
        assertEquals(Arrays.asList(3, 5), App.pendingItemIndices);
        // Adding to layer 4 again records nothing new, while a first part for layer 8 records
        // index 7.
        App.addPart("4", "4.2.png");
        App.addPart("8", "8.1.png");
        assertEquals(Arrays.asList(3, 5, 7), App.pendingItemIndices);
        // A part for an existing group is appended to that group's list.
        App.addPart("3", "3.3.png");
        assertEquals(Arrays.asList("3.1_4.1.png", "3.2.png", "3.3.png"), ((ImageItem) App.items.get(2)).items);
    }

    @Test
    public void colourGoesToTheGroupsLayerPastPendingOnesAndSkipsEmptyLayers() {
        MainActivity a = start();
        // Setting selectedIndex directly skips the interstitial gate that a group tap goes
        // through.
        a.selectedIndex = 0;
        a.changeLayerColor(Color.RED);
        assertEquals(Color.RED, part(a, 1).getColor());
        a.selectedIndex = 2; // 3.x: below both pending layers
        a.changeLayerColor(Color.GREEN);
        assertEquals(Color.GREEN, part(a, 3).getColor());
        assertEquals(Color.GREEN, part(a, 4).getColor());
        // updateLayer takes a zero-based index, so 6 is layer 7, and "clear" empties it.
        a.updateLayer(6, "clear");
        a.selectedIndex = 4;
        a.changeLayerColor(Color.BLUE); // empty layer 7: nothing coloured
        assertEquals(-1, part(a, 7).getColor());
        assertEquals(-1, savedPart(7).getColor());

        List<String> layers = names(a.imageParts);
        // A name without a dot, other than clear, changes neither the layers nor the saved state.
        a.updateLayer(0, "nodot");
        assertEquals(layers, names(a.imageParts));
        assertEquals(layers, savedNames());
    }

    @Test
    public void randomPicksOnlyUnlockedPartsOfLockedGroupsUnlessPremium() {
        // Writing the preference before start makes 2.4.png the one bought part when the editor
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainPrefs", 0).edit()
                .putString("PREF_BOUGHT_UNLOCKED_PARTS", "2.4.png").commit();
        MainActivity a = start();
        for (int i = 0; i < 6; i++) {
            a.randomButton.performClick(); // the first is deferred until the interstitial closes
            settle(100);
            assertEquals("2.4.png", layer(a, 2));
            assertEquals(7, a.imageParts.size());
            // Each layer n holds nothing or a part whose name starts with "n.", and layer 7 is
            // filled every time.
            for (int n = 1; n <= 7; n++) assertTrue(layer(a, n) == null || layer(a, n).startsWith(n + "."));
            assertNotNull(layer(a, 7));
        }
        // Premium lifts the lock, so within 30 draws layer 2 should get another part. Later draws
        // apply at once, so this loop needs no settle.
        PreferenceStore.getInstance().putBoolean("PREF_PREMIUM_ACTIVE", true);
        boolean other = false;
        for (int i = 0; i < 30 && !other; i++) {
            a.randomButton.performClick();
            other = !"2.4.png".equals(layer(a, 2));
        }
        assertTrue(other);
    }

    @Test
    public void partsLockOnlyInGroupsOfTenUnlessPremium() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainPrefs", 0).edit()
                .putString("PREF_BOUGHT_UNLOCKED_PARTS", "2.1.png").commit();
        // With only 2.1.png bought, its row 2 is open in group 1 while row 3 carries the lock
        // badge.
        MainActivity a = start();
        group(a, 1);
        assertFalse(locked(a, 0));
        assertFalse(locked(a, 2));
        assertTrue(locked(a, 3));
        group(a, 2);
        assertFalse("group of 2 parts never locks", locked(a, 3));

        PreferenceStore.getInstance().putBoolean("PREF_PREMIUM_ACTIVE", true);
        // With premium set, reopening group 1 re-binds the rows without any lock.
        group(a, 1);
        assertFalse(locked(a, 3));
    }

    // ---- helpers ----

    static List<String> savedNames() {
        // Returns the list the editor saves, reduced to layer names in layer order.
        return names((List<?>) PreferenceStore.getInstance().getSavedState());
    }

    MainActivity start() {
        // startMain opens the editor, and 100 ms more let the first renders land.
        controller = AppStartTest.startMain();
        settle(100);
        return controller.get();
    }

    static PartsAdapter adapter(RecyclerView r) {
        return (PartsAdapter) r.getAdapter();
    }

    static void group(MainActivity a, int pos) {
        // A RecyclerView binds only rows near the screen, so the target row is scrolled into view
        // first. Otherwise findViewHolderForAdapterPosition would return null.
        a.masterRecycler.scrollToPosition(pos);
        settle(100);
        a.masterRecycler.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item).performClick();
        // A full second lets an interstitial open and close and the new part list render.
        settle(1000);
    }

    static View row(MainActivity a, int pos) {
        a.slaveRecycler.scrollToPosition(pos);
        settle(50);
        return a.slaveRecycler.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void click(MainActivity a, int pos) {
        // 200 ms lets the layer change render and be saved.
        row(a, pos).findViewById(R.id.item_layout).performClick();
        settle(200);
    }

    static boolean locked(MainActivity a, int pos) {
        // A visible unlock badge is how the list marks a locked part.
        return row(a, pos).findViewById(R.id.iv_unlock_market).getVisibility() == View.VISIBLE;
    }

    static int pick(MainActivity a, int x, int y) {
        ColorPickerView cpv = a.findViewById(R.id.color_picker_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart form a tap, which moves the picker's
        // selector there and sets its colour.
        cpv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cpv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle(50);
        return cpv.getColor();
    }

    static View dialogView() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_dialog_rate exists in the dialog even while hidden, so it serves as a handle to reach
        // the dialog's root view.
        return dialog.findViewById(R.id.tv_dialog_rate).getRootView();
    }

    static void popupItem(String title) {
        // The popup's content view wraps its ListView, so findList digs it out before the items
        // are matched by title.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle(50);
                return;
            }
        }
        fail("no popup item " + title);
    }

    static ListView findList(View v) {
        // A depth-first search that returns the first ListView found, or null.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Runs the started CropImageActivity: its crop button, or back. */
    static void crop(MainActivity a, int how) {
        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop options travel as a Parcelable in a bundle inside the intent, and setting the
        // class loader lets them be read back.
        Bundle bundle = cropIntent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        bundle.setClassLoader(CropImageOptions.class.getClassLoader());
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        // The editor asks for a fixed aspect ratio and equal output sides, which gives the square
        // background.
        assertTrue(options.fixAspectRatio);
        assertEquals(options.outputWidth, options.outputHeight);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        if (how == Activity.RESULT_OK) {
            ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
            // The second child of the crop layout's root is the crop button that the OK path taps.
            root.getChildAt(1).performClick();
        } else {
            crop.onBackPressed();
        }
        assertTrue(crop.isFinishing());
        assertEquals(how, shadowOf(crop).getResultCode());
        // The crop's result code and intent are handed to MainActivity as its activity result.
        shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle(300);
    }

    static Bitmap shown(MainActivity a) {
        return ((BitmapDrawable) a.mainImage.getDrawable()).getBitmap();
    }

    static ImagePart part(MainActivity a, int layer) {
        // Layers count from 1 while imageParts counts from 0.
        return (ImagePart) a.imageParts.get(layer - 1);
    }

    static String layer(MainActivity a, int layer) {
        return part(a, layer).getImageName();
    }


    static ImagePart savedPart(int layer) {
        // The saved state is a list in the same layer order as imageParts.
        return (ImagePart) ((List) PreferenceStore.getInstance().getSavedState()).get(layer - 1);
    }

    static String saved(int layer) {
        return savedPart(layer).getImageName();
    }


    /** Moves the clock frame by frame, letting background renders finish and post back. */
    static void settle(long millis) {
        // The executor is a fixed pool, so it can be cast to ThreadPoolExecutor to watch its
        // active count and queue.
        ThreadPoolExecutor ex = (ThreadPoolExecutor) App.itemLoader.executor;
        // Before each frame it spins until no job runs or waits, so a render's post to the main
        // looper is in place before that frame runs. For example, settle(100) runs 7 frames, 112
        // ms.
        for (long t = 0; t < millis; t += 16) {
            while (ex.getActiveCount() > 0 || !ex.getQueue().isEmpty()) Thread.yield();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
