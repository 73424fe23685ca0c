/*
 * Exercises navigation and small interactions of SplashActivity and MainActivity under
 * Robolectric: splash progress, the menu heart, side menus, settings rows, the span-count dialog,
 * premium and profile screens, the hidden code dialog, back and exit dialogs, the tap sprite and
 * outlined menu text. Every test starts from AppStartTest.freshInstall with a Wi-Fi network
 * reported as active, then reaches the menu with launch() or the main screen with
 * AppStartTest.startMain. Static helpers turn Robolectric shadows into short queries: the latest
 * showing dialog, the latest toast, an include's visibility, an icon's centre pixel, a parts grid
 * cell. Animations and posted work move only when advance moves the clock, so each wait is
 * explicit.
 */
package albetra.core;

import static albetra.core.AppStartTest.advance;
import static albetra.core.AppStartTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import app.ui.PreferenceStore;

/** Splash, menu, side menus, settings, code dialog, back and exit, tap sprite, outlined text. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The rate row and the rate dialog start a view intent on this link; it resolves only after
     * installStore registers a handler for it.
     */
    static final String STORE = "market://details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker";

    /** Static state of the app survives between tests: rebuild it as a fresh install has it. */
    @Before
    public void freshInstall() {
        // Network is switched on after the reset so every test starts online; the offline back
        // test turns it off itself.
        AppStartTest.freshInstall();
        network(true);
    }

    static ActivityController<MainActivity> launch() {
        // An explicit Intent for MainActivity is passed in; the 50 ms advance runs the first
        // posted work before the test acts.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        advance(50);
        return c;
    }


    /** Runs what is posted; a frame first, as a pending layout holds back posted work until it runs. */
    static void idle() {
        // 32 ms covers about two frames at 16 ms each, enough for a pending layout to run and
        // release the posted work behind it.
        advance(32);
    }

    static PreferenceStore prefs() {
        return PreferenceStore.getInstance();
    }

    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Off clears the active network info so the app sees no connection; on gives the current
        // active network Wi-Fi transport capabilities.
        if (!on) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A store app that handles the given market links. */
    static void installStore(String... urls) {
        // One resolve info is registered per URL for ACTION_VIEW, so startActivity on that exact
        // link finds a handler; without one the rate row only shows a toast.
        for (String url : urls) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.android.vending";
            info.activityInfo.name = "Store";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = "com.android.vending";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }
    }

    static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest was dismissed, so
        // assertNull(latestDialog()) means nothing is open; any dialog shown is cast to
        // AlertDialog.
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A part cell of the parts grid, scrolled into view. */
    static View partCell(MainActivity main, String name) {
        PartsAdapter adapter = (PartsAdapter) main.slaveRecycler.getAdapter();
        // The cell is found by part file name in the adapter's items, so the same helper works
        // whichever group filled the grid.
        int pos = adapter.items.indexOf(name);
        main.slaveRecycler.scrollToPosition(pos);
        advance(50);
        RecyclerView.ViewHolder vh = main.slaveRecycler.findViewHolderForAdapterPosition(pos);
        return vh.itemView;
    }

    static boolean locked(View cell) {
        // A visible lock overlay marks a part that has not been unlocked.
        return cell.findViewById(R.id.iv_lock_background).getVisibility() == View.VISIBLE;
    }

    /** Taps a group in the master list; its click animation ends before the selection runs. */
    static void tapGroup(MainActivity main, int position) {
        main.masterRecycler.scrollToPosition(position);
        advance(50);
        // The click goes to the inner R.id.item view, and 300 ms let its click animation finish so
        // the group's parts load before the test looks at the grid.
        main.masterRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item).performClick();
        advance(300);
    }

    @Test
    public void splashRevealsProgressOverThreeSecondsWhileHeartFlies() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 500 ms the heart is visible and already flying with its first animation.
        advance(500);
        ImageView heart = splash.findViewById(R.id.ivHearth);
        assertEquals(View.VISIBLE, heart.getVisibility());
        Object firstFlight = heart.getAnimation();
        assertNotNull(firstFlight);
        advance(1000);
        int level = splash.progressDrawable.getLevel();
        // Drawable levels run from 0 to 10000, so a reveal spread over three seconds sits near
        // 5000 at 1.5 s; the window 4000 to 6000 allows for frame timing.
        assertTrue("half revealed at 1.5 s: " + level, level > 4000 && level < 6000);
        // Each flight sets a new Animation object, so a different one at 1.5 s shows the heart was
        // sent off again.
        assertNotSame("the heart flies again", firstFlight, heart.getAnimation());
        assertNotNull(heart.getAnimation());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void menuHeartLoopsAndStartShowsMainScreen() {
        MainActivity main = launch().get();
        advance(500);
        ImageView heart = main.heartImage;
        Object flight = heart.getAnimation();
        assertNotNull(flight);
        assertEquals(View.VISIBLE, heart.getVisibility());
        advance(1000);
        assertNotNull(heart.getAnimation());
        // The menu heart loops the same way, a new animation per flight; pressing start leaves the
        // menu and clears it.
        assertNotSame(flight, heart.getAnimation());

        main.findViewById(R.id.btnStart).performClick();
        assertTrue(shown(main, R.id.include_main));
        assertFalse(shown(main, R.id.include_menu));
        assertNull(heart.getAnimation());
    }

    /**
     * Icons are compared by their centre pixel, since each drawable is decoded separately and
     * object equality would not match.
     */
    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int icon(ImageView v) {
        return centre(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    static int res(int id) {
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id));
    }

    @Test
    public void sideMenusSlideInAndOutBesideImageAndSwapIcons() {
        MainActivity main = startMain().get();
        View image = main.mainImage, left = main.mainMenuLeft, right = main.mainMenuRight;
        ImageView leftOpen = main.findViewById(R.id.ivMainMenuLeftOpen), rightOpen = main.findViewById(R.id.ivMainMenuRightOpen);
        int expand = res(R.drawable.ic_main_menu_expand), collapse = res(R.drawable.ic_main_menu_collapse);
        // Closed, each side menu sits just outside the image: the left menu's right edge meets the
        // image's left edge and the right menu mirrors it.
        assertEquals(image.getLeft(), left.getRight());
        assertEquals(image.getRight(), right.getLeft());
        assertEquals(expand, icon(leftOpen));
        assertEquals(collapse, icon(rightOpen));

        leftOpen.performClick();
        rightOpen.performClick();
        // Both menus slide in during the 400 ms advance, and each open button swaps to the
        // opposite icon.
        advance(400);
        assertEquals("left menu inside the image's left edge", image.getLeft(), left.getLeft());
        assertEquals(image.getRight(), right.getRight());
        assertEquals(collapse, icon(leftOpen));
        assertEquals(expand, icon(rightOpen));
        assertTrue(leftOpen.isEnabled() && rightOpen.isEnabled());
        for (int id : new int[] {R.id.iv_purchases, R.id.iv_rate, R.id.iv_settings, R.id.iv_gallery, R.id.iv_screen_record,
                R.id.iv_reset, R.id.iv_save, R.id.iv_share, R.id.iv_random, R.id.iv_wallpaper}) {
            // For each button a synthetic press at its centre must reach that button, proving the
            // opened menus leave it uncovered and inside the window; the cancel event releases the
            // press before the next button.
            View button = main.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertTrue("a touch at its centre reaches " + main.getResources().getResourceEntryName(id), button.isPressed());
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        }

        leftOpen.performClick();
        rightOpen.performClick();
        advance(400);
        // Closing both again returns the menus outside the image and restores the original icons.
        assertEquals(image.getLeft(), left.getRight());
        assertEquals(image.getRight(), right.getLeft());
        assertEquals(expand, icon(leftOpen));
        assertEquals(collapse, icon(rightOpen));
    }

    @Test
    public void settingsOpenFromTheMainScreenAndBackReturnsToIt() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_settings).performClick();
        idle();
        assertTrue(shown(main, R.id.include_settings));
        // A fresh install shows a span count of 4 in settings, the value the parts grid starts
        // with.
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_span_count)).getText().toString());
        main.findViewById(R.id.iv_settings_toolbar_back).performClick();
        assertTrue(shown(main, R.id.include_main));

        main.findViewById(R.id.iv_settings).performClick();
        assertTrue(shown(main, R.id.include_settings));
        // Back from settings returns to the main screen instead of finishing the activity.
        main.onBackPressed();
        assertTrue(shown(main, R.id.include_main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void spanCountDialogStoresOneToTenAndTheGridFollows() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_settings).performClick();
        idle();
        main.findViewById(R.id.btn_span_count).performClick();
        AlertDialog dialog = latestDialog();
        EditText input = dialog.findViewById(R.id.et_dialog_span);
        assertEquals("4", input.getText().toString());
        View ok = dialog.findViewById(R.id.tv_dialog_ok);

        // An empty field gives its own toast; "11" is out of range and "x" is not a number, and
        // both give the span-count error. The dialog stays open and the stored value stays 4.
        input.setText("");
        ok.performClick();
        assertEquals(str(R.string.please_write_number), toast());
        for (String bad : new String[] {"11", "x"}) {
            ShadowToast.reset();
            input.setText(bad);
            ok.performClick();
            assertEquals(bad, str(R.string.error_span_count_num), toast());
        }
        assertTrue(dialog.isShowing());
        assertEquals(4, prefs().getInt(4, "PREF_SPAN_COUNT"));

        // 10 and 1 are both accepted, so the accepted range is 1 to 10; the new value is stored,
        // shown in settings and applied to the grid's span count.
        input.setText("10");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10, prefs().getInt(4, "PREF_SPAN_COUNT"));
        assertEquals("10", ((TextView) main.findViewById(R.id.tv_span_count)).getText().toString());
        assertEquals(10, ((GridLayoutManager) main.slaveRecycler.getLayoutManager()).getSpanCount());

        main.findViewById(R.id.btn_span_count).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_span)).setText("1");
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(1, ((GridLayoutManager) main.slaveRecycler.getLayoutManager()).getSpanCount());

        main.findViewById(R.id.btn_span_count).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_span)).setText("7");
        // Cancel closes the dialog and discards the typed 7, keeping the stored 1.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs().getInt(4, "PREF_SPAN_COUNT"));
    }

    @Test
    public void settingsRowsToggleSoundsShareAndRateTheApp() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_settings).performClick();
        idle();
        CheckBox sounds = main.findViewById(R.id.cb_settings_play_sounds);
        // Sounds start on; the row and the checkbox each toggle the preference and keep the box in
        // step with it.
        assertTrue(sounds.isChecked());
        main.findViewById(R.id.btn_settings_play_sounds).performClick();
        assertFalse(prefs().getBoolean("PREF_PLAY_SOUNDS", true));
        assertFalse(sounds.isChecked());
        sounds.performClick();
        assertTrue(prefs().getBoolean("PREF_PLAY_SOUNDS", false));
        assertTrue(sounds.isChecked());

        main.findViewById(R.id.btn_share_app).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Sharing sends plain text that contains the app's store details link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=albetra"));

        main.findViewById(R.id.btn_rate_app).performClick();
        // With no handler for the market link, no activity is started and an install-market toast
        // shows instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(str(R.string.error_install_market), toast());
        installStore(STORE);
        main.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumAndProfileReturnToWhereTheyWereOpened() {
        MainActivity main = startMain().get();
        // From the main screen, purchases opens the premium screen and back returns to the main
        // screen.
        main.findViewById(R.id.iv_purchases).performClick();
        assertTrue(shown(main, R.id.include_premium));
        main.onBackPressed();
        assertTrue(shown(main, R.id.include_main));

        main.findViewById(R.id.iv_settings).performClick();
        idle();
        main.findViewById(R.id.btn_purchases).performClick();
        assertTrue(shown(main, R.id.include_premium));
        // Opened from settings, closing premium returns to settings, not to the main screen.
        main.findViewById(R.id.ivPremiumClose).performClick();
        assertTrue(shown(main, R.id.include_settings));

        prefs().putBoolean("PREF_PREMIUM_ACTIVE", true);
        // With premium active, the same buttons open the profile screen, which returns to wherever
        // it was opened from.
        main.findViewById(R.id.btn_purchases).performClick();
        assertTrue(shown(main, R.id.include_profile));
        main.findViewById(R.id.ivProfileClose).performClick();
        assertTrue(shown(main, R.id.include_settings));
        main.findViewById(R.id.iv_settings_toolbar_back).performClick();
        main.findViewById(R.id.iv_purchases).performClick();
        assertTrue(shown(main, R.id.include_profile));
        main.onBackPressed();
        assertTrue(shown(main, R.id.include_main));
    }

    static void enterCode(MainActivity main, String code) {
        View version = main.findViewById(R.id.tv_version);
        // Five taps on the version text open the code dialog; the test below shows four do not.
        // The positive button submits the code, and idle() runs the work it posts.
        for (int i = 0; i < 5; i++) version.performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fiveTapsOnVersionOpenTheCodeDialogAndEachCodeDoesItsJob() {
        MainActivity main = startMain().get();
        // Group 1 puts part "2.11.png" in the grid, locked on a fresh install, so code 103 can be
        // seen to unlock it.
        tapGroup(main, 1);
        idle();
        View cell = partCell(main, "2.11.png");
        assertTrue(locked(cell));
        main.findViewById(R.id.iv_settings).performClick();
        idle();
        View version = main.findViewById(R.id.tv_version);
        for (int i = 0; i < 4; i++) version.performClick();
        assertNull(latestDialog());

        enterCode(main, "103");
        // 600 ms let the unlock apply before back returns to the main screen, where the grid is
        // checked again.
        advance(600);
        main.onBackPressed();
        assertFalse("103 unlocks all parts", locked(partCell(main, "2.11.png")));
        main.findViewById(R.id.iv_settings).performClick();

        assertFalse(shown(main, R.id.btn_settings_debug_mode));
        // Code 255 reveals the debug-mode row in settings, hidden until then.
        enterCode(main, "255");
        assertTrue(shown(main, R.id.btn_settings_debug_mode));

        // Code 313 toggles part debug names: the first entry shows each cell's file name and sets
        // PREF_DEBUG_PARTS; a second entry hides them again.
        enterCode(main, "313");
        main.onBackPressed();
        TextView name = partCell(main, "2.3.png").findViewById(R.id.tvDebugName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("2.3.png", name.getText().toString());
        assertTrue(prefs().getBoolean("PREF_DEBUG_PARTS", false));
        main.findViewById(R.id.iv_settings).performClick();
        enterCode(main, "313");
        main.onBackPressed();
        assertEquals(View.GONE, partCell(main, "2.3.png").findViewById(R.id.tvDebugName).getVisibility());
        main.findViewById(R.id.iv_settings).performClick();

        // An unknown code and an empty one both give the incorrect-code toast.
        for (String bad : new String[] {"42", ""}) {
            ShadowToast.reset();
            enterCode(main, bad);
            assertEquals(str(R.string.incorrect_code), toast());
        }
    }

    @Test
    public void debugRowAndBoxToggleDebugModeFromAFreshInstall() {
        MainActivity main = startMain().get();
        CheckBox box = main.findViewById(R.id.cb_settings_debug_mode);
        assertFalse(box.isChecked());
        // The row and the checkbox each flip PREF_DEBUG_MODE and keep the box in step; on a fresh
        // install the first tap turns it on.
        main.findViewById(R.id.btn_settings_debug_mode).performClick();
        assertTrue("first tap turns debug mode on", prefs().getBoolean("PREF_DEBUG_MODE", false));
        assertTrue(box.isChecked());
        main.findViewById(R.id.btn_settings_debug_mode).performClick();
        assertFalse(prefs().getBoolean("PREF_DEBUG_MODE", true));
        assertFalse(box.isChecked());

        // The key is removed so the checkbox's first tap also starts from a missing preference, as
        // the row's did.
        prefs().prefs.edit().remove("PREF_DEBUG_MODE").apply();
        box.performClick();
        assertTrue("the box's first tap turns it on too", prefs().getBoolean("PREF_DEBUG_MODE", false));
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(prefs().getBoolean("PREF_DEBUG_MODE", true));
        assertFalse(box.isChecked());
    }

    @Test
    public void backOnMenuWithoutNetworkFinishes() {
        // Offline, back on the menu finishes at once without showing an exit dialog.
        network(false);
        MainActivity main = launch().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(latestDialog());
    }

    @Test
    public void backWithNetworkAsksToRateOnEvenLaunchesAndOffersAppsOnOdd() {
        installStore(STORE, "market://search?q=pub:Example Publisher");
        // On the first launch back offers the publisher's apps; install opens the publisher search
        // link and closes the dialog without finishing, and cancel on a second back finishes.
        MainActivity first = launch().get();
        first.onBackPressed();
        AlertDialog apps = latestDialog();
        assertNotNull(apps.findViewById(R.id.tv_dialog_apps_install));
        apps.findViewById(R.id.tv_dialog_apps_install).performClick();
        assertEquals("market://search?q=pub:Example Publisher", shadowOf(first).getNextStartedActivity().getDataString());
        assertFalse(apps.isShowing());
        assertFalse(first.isFinishing());
        first.onBackPressed();
        latestDialog().findViewById(R.id.tv_dialog_apps_cancel).performClick();
        assertTrue(first.isFinishing());

        MainActivity second = startMain().get();
        // The second start sets the launch count to 2, and on this launch back offers rating
        // instead; rate opens the store link without finishing, and yes on a later back finishes.
        assertEquals(2, prefs().getInt(0, "PREF_APP_STARTED"));
        second.onBackPressed();
        AlertDialog rate = latestDialog();
        assertNotNull(rate.findViewById(R.id.tv_dialog_rate));
        rate.findViewById(R.id.tv_dialog_rate).performClick();
        assertEquals(STORE, shadowOf(second).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        second.onBackPressed();
        latestDialog().findViewById(R.id.tv_dialog_rate_yes).performClick();
        assertTrue(second.isFinishing());
    }

    static void touch(MainActivity main, int action, float x, float y) {
        // Both event times are taken from uptimeMillis so the app measures a real, short press
        // between down and up.
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void shortTapShowsTheClickSpriteWhereItLandedFor500Ms() throws InterruptedException {
        MainActivity main = launch().get();
        int children = main.parentLayout.getChildCount();
        // A quick tap at (60, 80) adds one sprite child to the parent layout, centred on the tap
        // within half a pixel, with its frame animation running.
        touch(main, MotionEvent.ACTION_DOWN, 60, 80);
        touch(main, MotionEvent.ACTION_UP, 60, 80);
        idle();
        assertEquals(children + 1, main.parentLayout.getChildCount());
        ImageView sprite = (ImageView) main.parentLayout.getChildAt(children);
        assertEquals(View.VISIBLE, sprite.getVisibility());
        assertEquals(60f, sprite.getX() + sprite.getWidth() / 2f, 0.5f);
        assertEquals(80f, sprite.getY() + sprite.getHeight() / 2f, 0.5f);
        assertTrue(((AnimationDrawable) sprite.getBackground()).isRunning());
        // The sprite is still attached at 400 ms and gone by 550 ms, so it lasts about 500 ms
        // before it is removed.
        advance(400);
        assertSame(main.parentLayout, sprite.getParent());
        advance(150);
        assertNull(sprite.getParent());
        assertEquals(children, main.parentLayout.getChildCount());

        touch(main, MotionEvent.ACTION_DOWN, 60, 80);
        Thread.sleep(250); // the app times the press with the wall clock
        // This press spans 250 ms of wall-clock time between down and up, which the app treats as
        // a long press.
        touch(main, MotionEvent.ACTION_UP, 60, 80);
        idle();
        assertEquals("a long press shows no sprite", children, main.parentLayout.getChildCount());
    }

    @Test
    public void menuButtonsDrawTheirTextOutline() {
        MainActivity main = launch().get();
        for (int id : new int[] {R.id.btnStart, R.id.btnGallery}) {
            View button = main.findViewById(id);
            assertTrue(button instanceof CustomTextView);
            // Each menu button is drawn into a bitmap of its own size, and pixels whose red, green
            // and blue are all under 60 are counted as outline.
            Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(bitmap));
            int outline = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    int p = bitmap.getPixel(x, y);
                    if (((p >> 16) & 0xff) < 60 && ((p >> 8) & 0xff) < 60 && (p & 0xff) < 60) outline++;
                }
            }
            // More than 20 such dark pixels shows the outline is drawn around the white button
            // text.
            assertTrue("dark outline pixels around the white text", outline > 20);
        }
    }
}

