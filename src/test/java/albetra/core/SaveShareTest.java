/*
 * Drives the main screen under Robolectric through saving, sharing and setting the wallpaper, and
 * checks that what lands in a folder, in the outgoing intent or as the wallpaper has the same
 * pixels as the avatar the screen shows. Each test starts from a fresh install and first captures
 * the shown bitmap with shownAvatar, which pumps frames through waitFor because the avatar is
 * rendered by its own task. Saving goes through the tree picker, which is answered with a tree URI
 * that FolderProvider serves over the app's external files folder. The pre-Android-10 path is
 * reached by faking SDK_INT around a single click. Wallpaper tests start CropImageActivity from
 * the intent main asked for and hand its result back with returnCrop.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import albetra.core.cropper.CropImageActivity;
import albetra.core.cropper.CropImageOptions;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

/** Save (folder picker / storage permission), share and wallpaper, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /** Stand-in for the device's storage provider behind the folder picker: ids are paths under root. */
    public static class FolderProvider extends DocumentsProvider {
        /**
         * Static so that the provider instance Robolectric builds can see it; picturesTree sets it
         * before the provider is created, and every document id is resolved relative to it.
         */
        static File root;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] p) { return null; }
        @Override public Cursor queryDocument(String id, String[] p) { return null; }
        @Override public Cursor queryChildDocuments(String id, String[] p, String s) { return null; }
        /**
         * A plain prefix test with a slash, so "Pictures/a.png" is a child of "Pictures" but
         * "PicturesOld/a.png" is not; deeper descendants also count.
         */
        @Override public boolean isChildDocument(String parent, String id) { return id.startsWith(parent + "/"); }

        @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal s) throws FileNotFoundException {
            // The id is taken directly as a path under root, and parseMode turns a mode string
            // such as "w" or "rw" into open flags.
            return ParcelFileDescriptor.open(new File(root, id), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String createDocument(String parent, String mime, String name) throws FileNotFoundException {
            try {
                // createNewFile returns false for a name that already exists, so a duplicate fails
                // instead of overwriting. When the parent folder is missing it throws IOException,
                // which is rethrown as the FileNotFoundException this method declares; the
                // missing-folder test depends on that failure.
                if (!new File(root, parent + "/" + name).createNewFile()) throw new FileNotFoundException(name);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            // The new id is the path relative to root: parent "Pictures" and name "a.png" give
            // "Pictures/a.png", which openDocument then resolves back to the same file.
            return parent + "/" + name;
        }
    }

    /**
     * A new activity for each test, set by startApp.
     */
    MainActivity main;

    /** Fresh app state (statics survive between tests), then the menu's Start button. */
    @Before
    public void startApp() {
        AppStartTest.freshInstall();
        main = AppStartTest.startMain().get();
    }

    /** The avatar as the main screen shows it (rendered by its own task). */
    static Bitmap shownAvatar(MainActivity main) {
        ImageView image = main.findViewById(R.id.image_main);
        // Until the render task finishes, the view may hold no drawable or one of another type,
        // and the cast on the next line would then fail.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Moves frame by frame (a pending traversal's barrier holds posts back until its frame) until done. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        // At most 300 rounds of 16 ms of looper time, about 4.8 s of frames, each with a 10 ms
        // real sleep that gives the render thread time to run. The condition is checked before
        // every round, so a condition that is already met costs nothing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            AppStartTest.advance(16);
            // waitFor declares no checked exceptions, so an interrupt is rethrown unchecked.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Reached either when done or after all 300 rounds; in the second case the test fails with
        // "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    static Bitmap decode(Activity a, Uri uri) throws IOException {
        // The stream is closed by try-with-resources. Bytes that are not an image decode to null,
        // and Bitmap.sameAs(null) returns false, so the caller's assertion fails instead of
        // throwing.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static View findByText(View v, String text) {
        // A depth-first search that returns the first match in child order, the view itself
        // included, or null. contentEquals compares against any CharSequence, so styled button
        // text also matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    File pickFolder(boolean exists) {
        main.findViewById(R.id.iv_save).performClick();
        // Takes the picker launch out of the shadow's queue, so each call sees only the launch its
        // own click caused.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(109, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The same "Pictures" folder that picturesTree names as the tree's document id.
        File folder = new File(main.getExternalFilesDir(null), "Pictures");
        // mkdirs returns false when the folder already exists, so this also proves it was not left
        // over from an earlier test.
        if (exists) assertTrue(folder.mkdirs());
        // Answers the picker as a user would. The tests read the folder right after this returns,
        // so they rely on the save having finished by then.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picturesTree(main)));
        return folder;
    }

    /** Sets up the storage provider over the app's external files folder: the tree of its "Pictures". */
    static Uri picturesTree(Activity a) {
        // Must be assigned before the provider is created and used, because every id is resolved
        // against it.
        FolderProvider.root = a.getExternalFilesDir(null);
        ProviderInfo info = new ProviderInfo();
        // The authority of the system external-storage documents provider, so the tree URI looks
        // like one the real picker would return.
        info.authority = "com.android.externalstorage.documents";
        // DocumentsProvider refuses to attach with a SecurityException unless it is exported,
        // grants URI permissions and requires MANAGE_DOCUMENTS for both reading and writing, so
        // these three settings are needed for create to succeed.
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // Creating the provider with this info registers it under the authority, so the activity's
        // content resolver routes the tree URI to FolderProvider.
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        // A tree whose root document id is "Pictures", which createDocument resolves to
        // root/Pictures.
        return DocumentsContract.buildTreeDocumentUri(info.authority, "Pictures");
    }

    @Test
    public void saveWritesShownAvatarAsTimestampedPngIntoPickedFolder() throws Exception {
        Bitmap shown = shownAvatar(main);
        File folder = pickFolder(true);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // Six dash-separated groups of digits, all two digits long except the third, which has
        // four, followed by ".png".
        assertTrue(files[0].getName(), files[0].getName().matches("\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved image is a square with screenWidth on each side.
        assertEquals(MainActivity.screenWidth, saved.getWidth());
        assertEquals(MainActivity.screenWidth, saved.getHeight());
        // sameAs compares width, height, pixel config and every pixel.
        assertTrue("saved PNG = the avatar shown", shown.sameAs(saved));
        assertEquals(main.getString(R.string.file_saved_successfully), lastToast());
    }

    @Test
    public void saveIntoMissingFolderShowsError() {
        File folder = pickFolder(false);
        // The folder was never created, so createDocument fails and nothing is written.
        assertTrue(!folder.exists());
        assertEquals(main.getString(R.string.error_save_file), lastToast());
    }

    @Test
    public void belowAndroid10SaveAsksStoragePermissionThenWritesAndOpens() throws Exception {
        Bitmap shown = shownAvatar(main);
        int sdk = Build.VERSION.SDK_INT;
        // SDK 28 makes main take the pre-Android-10 save path for this one click. The finally
        // block restores the real value even if the click throws, so later code and other tests
        // see the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            main.findViewById(R.id.iv_save).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 101 is the one passed back in both onRequestPermissionsResult calls below.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Avatar Creator Factory");

        // The user refuses: nothing is written.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // The grant result -1 above is PackageManager.PERMISSION_DENIED.
        assertEquals(main.getString(R.string.error_permission), lastToast());
        // Either the folder was never created or it exists and is empty.
        assertTrue(!dir.exists() || dir.list().length == 0);

        // The user grants it (as the system dialog reports): the avatar is written under external storage.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED. The folder is listed right after this call
        // returns, so the write has to be finished by then.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(files[0].getPath())));

        // The snackbar's Open shows that file through the FileProvider.
        AppStartTest.advance(300);
        // The 300 ms advance above lets the snackbar appear. Its Open button is then found by its
        // label anywhere in the window.
        View open = findByText(main.getWindow().getDecorView(), main.getString(R.string.open));
        assertNotNull("snackbar with Open", open);
        open.performClick();
        // The view intent carries a content URI, so decode reads the saved file through the
        // resolver and not by path.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(shown.sameAs(decode(main, view.getData())));
    }

    @Test
    public void shareOffersRenderedPngThroughFileProvider() throws Exception {
        Bitmap shown = shownAvatar(main);
        main.findViewById(R.id.iv_share).performClick();
        // Sharing starts an activity without asking for a result, so the intent is in the plain
        // started-activity queue.
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Without the read grant, the receiving app could not open the content URI in
        // EXTRA_STREAM.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The share text is a format resource filled with the app tag, the developer tag and the
        // store listing address.
        assertEquals(main.getString(R.string.share_text, main.getString(R.string.app_tag), main.getString(R.string.developer_tag),
                "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker"),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue("shared uri opens to the avatar", shown.sameAs(decode(main, uri)));
        // The PNG behind the shared URI is written to shared/shared_files.png under the cache
        // folder, and that file holds the same pixels.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(new File(main.getCacheDir(), "shared/shared_files.png").getPath())));
    }

    /** Taps iv_wallpaper and starts the crop screen it asks for. */
    ActivityController<CropImageActivity> openCrop() {
        main.findViewById(R.id.iv_wallpaper).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop screen is launched for a result with request code 203 and an explicit
        // CropImageActivity component.
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The activity is built but not started, so a caller can change files, for example delete
        // the source, before setup() runs it.
        return Robolectric.buildActivity(CropImageActivity.class, crop.intent);
    }

    void returnCrop(CropImageActivity crop) {
        // Hands the crop screen's result back to main as if that screen had finished. The result
        // code and data are read from the crop activity's shadow.
        shadowOf(main).receiveResult(new Intent(main, CropImageActivity.class), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void wallpaperIsSetFromAvatarCroppedAt16to9() throws Exception {
        Bitmap shown = shownAvatar(main);
        ActivityController<CropImageActivity> controller = openCrop();
        android.os.Bundle bundle = controller.getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // Without this class loader the bundle cannot unparcel CropImageOptions, an app class, and
        // getParcelable would fail.
        bundle.setClassLoader(CropImageOptions.class.getClassLoader());
        CropImageOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        assertEquals(16, options.aspectRatioX);
        assertEquals(9, options.aspectRatioY);
        // The source URI opens to exactly the shown avatar.
        assertTrue(shown.sameAs(decode(main, bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE"))));

        // setup() takes the activity through create, start and resume, which is when it loads the
        // source image.
        CropImageActivity crop = controller.setup().get();
        findByText(crop.getWindow().getDecorView(), crop.getString(R.string.crop)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        returnCrop(crop);

        Bitmap wallpaper = ((ShadowWallpaperManager) shadowOf(WallpaperManager.getInstance(main))).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        // The avatar is square, so a 16:9 band keeps the full width. For w = 1080, h = 1080 * 9 /
        // 16 = 607 after integer division, and the band starts at (1080 - 607) / 2 = 236.
        int w = shown.getWidth(), h = w * 9 / 16;
        assertEquals(w, wallpaper.getWidth());
        assertEquals(h, wallpaper.getHeight());
        // The expected image is the band of h rows that starts (w - h) / 2 rows down from the top.
        assertTrue("wallpaper = centre 16:9 of the avatar", Bitmap.createBitmap(shown, 0, (w - h) / 2, w, h).sameAs(wallpaper));
        assertEquals(main.getString(R.string.wallpaper_set), lastToast());
    }

    @Test
    public void wallpaperFailuresShowErrorsAndSetNothing() throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance(main);
        // The source vanished before the crop screen read it: a crop error.
        ActivityController<CropImageActivity> controller = openCrop();
        // The delete happens after the crop intent is built but before setup(), so the crop screen
        // finds no source. Its success also proves that main wrote the source to this path.
        assertTrue(new File(main.getCacheDir(), "wallpaper.png").delete());
        CropImageActivity crop = controller.setup().get();
        // The crop screen ends with result code 204 instead of RESULT_OK.
        assertEquals(204, shadowOf(crop).getResultCode());
        returnCrop(crop);
        // error_set_wallpaper takes an argument, so formatting it with "" and trimming leaves only
        // its fixed text, and the check passes whatever detail the app appends.
        assertTrue(lastToast(), lastToast().startsWith(main.getString(R.string.error_set_wallpaper, "").trim()));
        // The shadow returns null for the system wallpaper when nothing has been set.
        assertEquals(null, ((ShadowWallpaperManager) shadowOf(manager)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The cropped file can't be read back: not set.
        crop = openCrop().setup().get();
        findByText(crop.getWindow().getDecorView(), crop.getString(R.string.crop)).performClick();
        // The crop has already written cropped.png. Deleting it before the result reaches main
        // means main cannot read it back.
        assertTrue(new File(main.getCacheDir(), "cropped.png").delete());
        returnCrop(crop);
        // A different message from the crop-error case above.
        assertEquals(main.getString(R.string.wallpaper_was_not_set), lastToast());
        assertEquals(null, ((ShadowWallpaperManager) shadowOf(manager)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
