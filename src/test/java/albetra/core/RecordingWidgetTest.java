/*
 * Robolectric tests for screen recording, the video share dialog and the home-screen ImageWidget.
 * On SDK 29 and later, the record button makes MainActivity start ScreenRecorderService with
 * "RECORDER_START". startService runs each intent the app queued, and grantCapture answers request
 * 107 and delivers "RECORDER_PARSE_INTENT". A stop sends "RECORDER_STOP", after which the share
 * dialog opens. With SDK_INT forced to 28, the activity's own screenRecorder asks for capture and
 * records with no service. Share tests call MainActivity.showVideoShareDialog on files under
 * cache/video. Widget tests compare the widget's bitmap with ShareUtils.renderParts at 300 by 300.
 */
package albetra.core;

import static albetra.core.AppStartTest.names;
import static albetra.core.AppStartTest.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.compat.Compatibility;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import app.ui.PreferenceStore;
import app.ui.ShareUtils;

/** Screen recording (service and pre-Q recorder), the video share dialog, the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class RecordingWidgetTest {
    /**
     * The parts the widget shows on its first update, one name per group in group order. The
     * widget tests read index 1 as the group 2 part.
     */
    private static final List<String> DEFAULT_AVATAR =
            Arrays.asList("1.1.png", "2.1.png", "3.1_4.1.png", "4.1.png", "5.1_6.1.png", "6.1.png", "7.1.png");
    /**
     * The application context, whose shadow records the services and activities started and holds
     * the package manager used by install.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears stored state so each test starts like a first launch.
        AppStartTest.freshInstall();
        // As on a device for this app's targetSdk 33: capture needs no MediaProjection.Callback.
        long callbackRequired = ReflectionHelpers.getStaticField(MediaProjection.class, "MEDIA_PROJECTION_REQUIRES_CALLBACK");
        // Every other compatibility change stays enabled. Only the id read above reports as
        // disabled.
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override public boolean isChangeEnabled(long id) { return id != callbackRequired; }
        });
    }

    @After
    public void tearDown() {
        // SDK_INT and the compatibility delegate are static, so the two pre-Q tests that force
        // SDK_INT to 28 would otherwise affect the tests that run after them. The value is put
        // back to 35.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        Compatibility.clearBehaviorChangeDelegate();
    }

    // ---- screen recording, Android 10 and later: ScreenRecorderService ----

    @Test
    public void recordButtonRecordsIntoCacheVideoAndStopShowsShareDialog() throws Exception {
        MainActivity a = startMain().get();
        click(a, R.id.iv_screen_record);
        // The record click queued a RECORDER_START intent. With no running controller, the helper
        // builds and creates the service.
        ServiceController<ScreenRecorderService> service = startService("RECORDER_START", null);
        grantCapture(a, service);
        ScreenRecorderService s = service.get();

        File video = new File(s.outputPath);
        assertEquals(new File(a.getCacheDir(), "video"), video.getParentFile());
        // The name is "avatar_video_" followed by five groups of two digits, split by a dash, an
        // underscore and two more dashes, ending in ".mp4".
        assertTrue(video.getName(), video.getName().matches("avatar_video_\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        ShadowMediaRecorder recorder = shadowOf(s.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(video.getPath(), recorder.getOutputPath());
        assertNotNull(s.virtualDisplay);
        assertRecordingShown(a, true);

        // 1536 bytes give 1536 / 1024 = 1.5, so the dialog must read "1.5 KB".
        Files.write(video.toPath(), new byte[1536]); // stands in for the encoder's output
        // Tapping the settings indicator while recording queues RECORDER_STOP, which is then run
        // on the same service.
        click(a, R.id.iv_screen_record_settings);
        startService("RECORDER_STOP", service);
        assertRecordingShown(a, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(video.getName(), text(dialog, R.id.tv_video_name));
        assertEquals("Size: 1.5 KB", text(dialog, R.id.tv_video_size));
        // No media info is registered for this file, so the length text is "undefined".
        assertEquals("undefined", text(dialog, R.id.tv_video_length));
        // The activity remembers the stopped video's path in lastVideoPath.
        assertEquals(video.getPath(), a.lastVideoPath);
    }

    @Test
    public void refusedCaptureStopsTheServiceAndRecordsNothing() {
        MainActivity a = startMain().get();
        click(a, R.id.iv_screen_record);
        ServiceController<ScreenRecorderService> service = startService("RECORDER_START", null);
        // The service already runs in the foreground before the user answers.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(107, ask.requestCode);
        // A cancelled result still sends RECORDER_PARSE_INTENT. The service answers it by leaving
        // the foreground and never sets outputPath.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        startService("RECORDER_PARSE_INTENT", service);
        AppStartTest.advance(300);

        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNull(service.get().outputPath);
        assertRecordingShown(a, false);
        assertFalse(a.screenRecording);
    }

    @Test
    public void galleryIndicatorAndLeavingTheActivityStopARecording() {
        ActivityController<MainActivity> c = startMain();
        MainActivity a = c.get();
        click(a, R.id.iv_screen_record);
        grantCapture(a, startService("RECORDER_START", null));
        assertTrue(a.screenRecording);

        // The gallery indicator queues a stop. Pausing the activity queues another, and both leave
        // the indicators off.
        click(a, R.id.iv_screen_record_gallery);
        assertEquals("RECORDER_STOP", shadowOf(app).getNextStartedService().getAction());
        c.pause();
        assertEquals("RECORDER_STOP", shadowOf(app).getNextStartedService().getAction());
        assertFalse(a.screenRecording);
        assertRecordingShown(a, false);
    }

    @Test
    public void preAndroid10RecorderAsksWithRequest107AndRecords() throws Exception {
        // Forced before start, so the activity creates its own screenRecorder and never uses the
        // service.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MainActivity a = startMain().get();
        assertNotNull(a.screenRecorder);
        click(a, R.id.iv_screen_record);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(107, ask.requestCode);
        // On SDK 28 the activity itself asks with request 107 and starts recording on the result,
        // with no service intent.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, projectionToken());

        File video = new File(a.screenRecorder.outputPath);
        assertEquals(new File(a.getCacheDir(), "video"), video.getParentFile());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.screenRecorder.recorder).getState());
        assertRecordingShown(a, true);
        // 100 bytes are under 1024, so the size is shown in bytes as "100 B".
        Files.write(video.toPath(), new byte[100]);
        click(a, R.id.iv_screen_record);
        assertRecordingShown(a, false);
        assertEquals("Size: 100 B", text(ShadowDialog.getLatestDialog(), R.id.tv_video_size));
    }

    @Test
    public void aStopThatCapturedNothingStillEndsTheRecording() {
        MainActivity a = startMain().get();
        click(a, R.id.iv_screen_record);
        ServiceController<ScreenRecorderService> service = startService("RECORDER_START", null);
        grantCapture(a, service);
        // Swaps in a recorder whose stop throws. The stop must still release the projection and
        // turn the recording state off.
        service.get().mediaRecorder = recorderWithNoData();
        click(a, R.id.iv_screen_record);
        startService("RECORDER_STOP", service);
        assertNull(service.get().mediaProjection);
        assertFalse(a.screenRecording);
        assertRecordingShown(a, false);
    }

    @Test
    public void preAndroid10StopThatCapturedNothingStillEndsTheRecording() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MainActivity a = startMain().get();
        click(a, R.id.iv_screen_record);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, projectionToken());
        assertTrue(a.screenRecorder.recording);
        // The recorder field is replaced by reflection.
        ReflectionHelpers.setField(a.screenRecorder, "recorder", recorderWithNoData());
        click(a, R.id.iv_screen_record);
        assertNull(a.screenRecorder.projection);
        assertFalse(a.screenRecorder.recording);
        assertRecordingShown(a, false);
    }

    // ---- the share dialog ----

    @Test
    public void videoSizeAndLengthTexts() throws Exception {
        MainActivity a = startMain().get();
        File video = videoFile(a, "sized.mp4", 0);
        // Registers an 83500 ms duration once for this file's URI. Since 83500 ms is 83 whole
        // seconds, the length reads "01:23" in every round.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.fromFile(video)),
                new ShadowMediaPlayer.MediaInfo(83500, 0));
        // The boundary cases: 1024 bytes stay "1024 B", so kilobytes start above 1024. 1536 is 1.5
        // × 1024, and 1572864 is 1.5 × 1024 × 1024, shown as "1.5 MB". Each round resizes the same
        // file with setLength and opens a new dialog.
        long[] sizes = {1024, 1536, 1572864};
        String[] shown = {"1024 B", "1.5 KB", "1.5 MB"};
        for (int i = 0; i < sizes.length; i++) {
            try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(video, "rw")) {
                f.setLength(sizes[i]);
            }
            MainActivity.showVideoShareDialog(a, video.getPath());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Size: " + shown[i], text(d, R.id.tv_video_size));
            assertEquals("Length: 01:23", text(d, R.id.tv_video_length));
        }
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        MainActivity a = startMain().get();
        File video = videoFile(a, "share.mp4", 3000);
        MainActivity.showVideoShareDialog(a, video.getPath());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.iv_video_share).performClick();

        assertFalse(d.isShowing());
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertSharedCopy(video, send);
    }

    @Test
    public void shareTargetsShowOnlyWhenInstalledAndEachSendsToItsApp() throws Exception {
        MainActivity a = startMain().get();
        File video = videoFile(a, "targets.mp4", 2000);
        // Only two of the four target packages are installed at first, so only their buttons are
        // visible.
        install("com.facebook.katana");
        install("com.zhiliaoapp.musically");
        MainActivity.showVideoShareDialog(a, video.getPath());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_video_fb).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_video_tt).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_video_yt).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_video_inst).getVisibility());

        // With all four installed, each button in turn must send to its own package. The store
        // link appears in the subject for the first three targets and not for the last.
        install("com.google.android.youtube");
        install("com.instagram.android");
        int[] buttons = {R.id.iv_video_fb, R.id.iv_video_yt, R.id.iv_video_inst, R.id.iv_video_tt};
        String[] packages = {"com.facebook.katana", "com.google.android.youtube", "com.instagram.android", "com.zhiliaoapp.musically"};
        for (int i = 0; i < buttons.length; i++) {
            MainActivity.showVideoShareDialog(a, video.getPath());
            d = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, d.findViewById(buttons[i]).getVisibility());
            d.findViewById(buttons[i]).performClick();
            assertFalse(d.isShowing());
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(packages[i], Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertSharedCopy(video, send);
            String subject = send.getStringExtra(Intent.EXTRA_SUBJECT);
            assertEquals(packages[i], i < 3, subject.contains("https://play.google.com/store/apps/details?id="));
        }
    }

    @Test
    public void saveCopiesTheVideoIntoThePickedFolderOrSaysItFailed() throws Exception {
        MainActivity a = startMain().get();
        File video = videoFile(a, "save.mp4", 5000);
        File folder = new File(a.getExternalFilesDir(null), "Pictures");
        assertTrue(folder.mkdirs());
        // A tree URI from SaveShareTest.picturesTree, which this test expects to resolve to the
        // Pictures folder just created.
        Uri tree = SaveShareTest.picturesTree(a);

        MainActivity.showVideoShareDialog(a, video.getPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_video_save).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Save asks for a folder with ACTION_OPEN_DOCUMENT_TREE and request 108. The picked tree
        // must receive a byte-for-byte copy under the same file name.
        assertEquals(108, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(new File(folder, "save.mp4").toPath()));
        assertEquals(a.getString(R.string.file_saved_successfully), ShadowToast.getTextOfLatestToast());

        // The picked folder is gone: the provider can't create the copy.
        assertTrue(new File(folder, "save.mp4").delete() && folder.delete());
        MainActivity.showVideoShareDialog(a, video.getPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_video_save).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(a.getString(R.string.error_saving_video), ShadowToast.getTextOfLatestToast());
    }

    // ---- the widget ----

    @Test
    public void widgetUpdateRendersTheDefaultAvatar() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs its update, so the image is already drawn at 300 by 300 with
        // orientation 0.
        int id = widgets.createWidget(ImageWidget.class, R.layout.widget_layout);
        Bitmap shown = widgetBitmap(widgets, id);
        assertTrue(shown.sameAs(ShareUtils.renderParts(app, parts(DEFAULT_AVATAR), 300, 300, 0)));
        assertEquals(DEFAULT_AVATAR, openIntent(widgets, id).getStringArrayListExtra("WIDGET_OPEN"));
    }

    @Test
    public void widgetRandomDrawsOnlyUnlockedParts() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ImageWidget.class, R.layout.widget_layout);
        // Only group 2 has two unlocked parts besides its default, so random picks there must be
        // one of those two.
        PreferenceStore.getInstance().saveUnlockedParts(new ArrayList<>(Arrays.asList("2.5.png", "2.11.png", "3.2.png")));
        boolean changed = false;
        // Twelve random taps. Idle lets the update triggered by each tap finish before reading. At
        // least one result must differ from the default avatar, so a random button that never
        // changes anything fails.
        for (int i = 0; i < 12; i++) {
            widgets.getViewFor(id).findViewById(R.id.iv_widget_random).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> names = openIntent(widgets, id).getStringArrayListExtra("WIDGET_OPEN");
            String group2 = names.get(1);
            assertTrue(names.toString(), group2.equals("2.5.png") || group2.equals("2.11.png"));
            assertTrue(widgetBitmap(widgets, id).sameAs(ShareUtils.renderParts(app, parts(names), 300, 300, 0)));
            changed |= !names.equals(DEFAULT_AVATAR);
        }
        assertTrue(changed);
    }

    @Test
    public void widgetPictureOpensMainScreenWithItsPartsAndSavesThem() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ImageWidget.class, R.layout.widget_layout);
        // With only "2.11.png" unlocked, a random tap must put that part in group 2.
        PreferenceStore.getInstance().saveUnlockedParts(new ArrayList<>(Arrays.asList("2.11.png")));
        widgets.getViewFor(id).findViewById(R.id.iv_widget_random).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        widgets.getViewFor(id).findViewById(R.id.iv_widget_image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("WIDGET_OPEN", open.getAction());
        List<String> names = open.getStringArrayListExtra("WIDGET_OPEN");
        assertEquals("2.11.png", names.get(1));

        // Starting MainActivity with the widget's intent skips the menu, shows the main screen,
        // stores the widget's parts as the saved state, and draws them at the screen size and
        // orientation.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AppStartTest.advance(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_main).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.include_menu).getVisibility());
        assertEquals(names, names(PreferenceStore.getInstance().getSavedState()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_main)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(ShareUtils.renderParts(a, parts(names),
                MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenOrientation)));
    }

    // ---- helpers ----


    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advancing 100 ms lets the work posted by the click run before the test checks the
        // result.
        AppStartTest.advance(100);
    }

    /** Runs the next service intent the app started, expecting the given action, as the system would. */
    private ServiceController<ScreenRecorderService> startService(String action, ServiceController<ScreenRecorderService> running) {
        // Takes the next queued service intent, so callers must consume service starts in the
        // order the app made them.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        assertEquals(ScreenRecorderService.class.getName(), intent.getComponent().getClassName());
        // The first start creates the service with start id 1. Later intents go to the running
        // controller with start id 2.
        ServiceController<ScreenRecorderService> c = running != null ? running.withIntent(intent).startCommand(0, 2)
                : Robolectric.buildService(ScreenRecorderService.class, intent).create().startCommand(0, 1);
        AppStartTest.advance(100);
        return c;
    }

    /** The user allows capture in the system dialog the service asked for (request 107). */
    private void grantCapture(MainActivity a, ServiceController<ScreenRecorderService> service) {
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(107, ask.requestCode);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, projectionToken());
        startService("RECORDER_PARSE_INTENT", service);
        // The 300 ms advance gives the service time to set up the recorder and virtual display
        // after the projection is granted.
        AppStartTest.advance(300);
    }

    /** A recorder stopped right after its start: no valid data, so stop() throws, as on a device. */
    private static MediaRecorder recorderWithNoData() {
        // Overrides only stop. Everything else behaves as a normal MediaRecorder.
        return new MediaRecorder() {
            @Override public void stop() {
                throw new IllegalStateException("stop failed: no valid data");
            }
        };
    }

    /** Stands in for the system's capture grant: a projection token answering every call with a default. */
    private static Intent projectionToken() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, args) -> {
                    if (m.getName().equals("asBinder")) return token;
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
        // Attaching the proxy under the interface descriptor makes a local-interface lookup on the
        // Binder return the proxy instead of going through a transaction.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    private static void assertRecordingShown(MainActivity a, boolean on) {
        // The record button is selected while recording. The settings and gallery indicators are
        // selected and visible only while recording, and gone otherwise.
        assertEquals(on, a.findViewById(R.id.iv_screen_record).isSelected());
        for (int id : new int[] {R.id.iv_screen_record_settings, R.id.iv_screen_record_gallery}) {
            assertEquals(on, a.findViewById(id).isSelected());
            assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
        }
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static File videoFile(Activity a, String name, int size) throws Exception {
        File dir = new File(a.getCacheDir(), "video");
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] bytes = new byte[size];
        // Each byte is i × 7 truncated to a byte, so the content is not all zeros and a copy
        // comparison can tell files apart. For example, i = 40 gives 280, stored as 24.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** The intent streams, through the app's FileProvider, a copy of the video. */
    private void assertSharedCopy(File video, Intent send) throws Exception {
        // The copy always has the same path under cache/shared, whatever the source file is named.
        File copy = new File(app.getCacheDir(), "shared/shared_files.mp4");
        assertEquals(Uri.parse("content://albetra.girls_monsters_cartoon_anime.avatarsmaker.provider/shared/shared_files.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** An installed app with an activity taking shared videos. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception, so it is rethrown as a test failure.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private static Bitmap widgetBitmap(ShadowAppWidgetManager widgets, int id) {
        ImageView image = widgets.getViewFor(id).findViewById(R.id.iv_widget_image);
        // Assumes the widget's image view holds a BitmapDrawable. Any other drawable fails the
        // cast.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The intent a tap on the widget's picture starts. */
    private Intent openIntent(ShadowAppWidgetManager widgets, int id) {
        // Each call taps the picture and consumes the next started activity, so it must not be
        // mixed with other reads of that queue.
        widgets.getViewFor(id).findViewById(R.id.iv_widget_image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("WIDGET_OPEN", open.getAction());
        return open;
    }

    private static ArrayList<ImagePart> parts(List<String> names) {
        ArrayList<ImagePart> parts = new ArrayList<>();
        // Keeps the name order, which renderParts draws in.
        for (String n : names) parts.add(new ImagePart(n));
        return parts;
    }
}
