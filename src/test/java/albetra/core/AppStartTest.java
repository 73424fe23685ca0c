/*
 * Robolectric tests of the app's launch path. The launcher intent must resolve to SplashActivity,
 * and its progress must start MainActivity after about three seconds, even across a pause. The
 * menu must then show a drawn avatar. EditorTest shares the static helpers here, calling
 * freshInstall, startMain and names.
 */
package albetra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import albetra.core.ads.AdmobAds;
import albetra.core.model.ImagePart;
import app.ui.PreferenceStore;
import billing.BillingManager;
import com.google.android.gms.ads.MobileAds;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

/** The start: the launcher activity, its 3 s progress, then MainActivity's menu; PNGs under target/screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesMenuWithRenderedAvatar() throws Exception {
        freshInstall();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent checks the manifest entry rather than starting
        // SplashActivity by name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 1500 ms falls mid-progress, so the screenshot catches the running splash. advance(1500)
        // runs 94 frames, 1504 ms, and the next 1600 ms bring the total to 3104 ms, past the 3 s
        // point.
        advance(1500);
        screenshot(splash.get(), "splash");
        advance(1600);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The started intent is reused, so MainActivity receives exactly what SplashActivity sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        advance(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_menu).getVisibility());
        screenshot(main, "menu");

        ImageView image = main.findViewById(R.id.image_main);
        Bitmap avatar = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(avatar);
        // Samples every fourth pixel in each direction and counts the fully opaque ones. The >>>
        // 24 keeps the alpha byte unsigned, so 0xFF112233 gives 0xff, whereas >> 24 would give -1
        // and never match.
        int opaque = 0;
        for (int x = 0; x < avatar.getWidth(); x += 4) {
            for (int y = 0; y < avatar.getHeight(); y += 4) {
                if ((avatar.getPixel(x, y) >>> 24) == 0xff) opaque++;
            }
        }
        assertTrue("avatar holds rendered pixels", opaque > 0);
    }

    @Test
    public void splashPausedWithoutStopStillReachesTheMenu() {
        freshInstall();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        advance(1000);
        splash.pause().resume(); // focus lost to a dialog or another window, no stop
        // 1000 ms before the pause and 2100 ms after it only pass three seconds together, so the
        // progress must run on through the pause rather than restart or stop.
        advance(2100);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the progress ran on after the resume", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A fresh install for each test: statics outlive a test in one JVM (App.onCreate appends to
     * App.items; singletons keep the previous test's prefs; FileProvider caches its roots).
     * Frames run only as a test moves the clock: the menu's heart loops for ever.
     */
    static void freshInstall() {
        ShadowChoreographer.setPaused(true);
        PreferenceStore.instance = null;
        AdmobAds.instance = null;
        BillingManager.instance = null;
        MobileAds.failLoadsForTest = false;
        // The lists are emptied before onCreate refills them; in the other order the rebuilt parts
        // would land after the stale ones.
        App.items.clear();
        App.pendingItemIndices.clear();
        App.instance.onCreate();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** MainActivity as SplashEndListener opens it (the menu), then the menu's Start button. */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // 300 ms lets the menu lay out before Start is tapped, and the next 100 ms let the switch
        // to the editor run.
        advance(300);
        c.get().findViewById(R.id.btnStart).performClick();
        advance(100);
        return c;
    }

    /** The layer names of a list of ImageParts. */
    static List<String> names(List<?> parts) {
        List<String> names = new ArrayList<>();
        for (Object p : parts) names.add(((ImagePart) p).getImageName());
        return names;
    }

    /** Moves the clock frame by frame, as a device's display does. */
    static void advance(long millis) {
        // Steps in 16 ms frames and rounds up: advance(100) runs frames at t = 0, 16, …, 96, which
        // is seven frames or 112 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Ends running drawable transitions so the PNG shows final states.
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, which does no harm here.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
