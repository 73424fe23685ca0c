/*
 * Records the screen to an MP4 file in the app cache, using a media projection, a virtual display
 * and a MediaRecorder. startRecording is called twice per session: first to ask for capture
 * permission, then, once projection is set, to build the output path, configure the recorder,
 * mirror the display onto the recorder's surface and start. stopRecording ends the capture and
 * drops the projection, so the next start asks for permission again. It then resets the host's
 * record buttons and offers the file for sharing. The recorder is created once and is reset, not
 * released, between sessions.
 */
package albetra.core;

import app.ui.ApiHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ScreenRecorder {
    public final RecorderHost host;
    /**
     * It is set on each start that gets past the directory step, and stopRecording passes it to
     * the share dialog.
     */
    public String outputPath;
    /**
     * True only between a successful start and the next stop.
     */
    public boolean recording = false;
    public final MediaRecorder recorder;
    public final DisplayMetrics displayMetrics;
    public final Activity activity;
    public final MediaProjectionManager projectionManager;
    /**
     * These exist only while a session is set up. A null projection is what makes startRecording
     * request permission instead of recording.
     */
    public VirtualDisplay virtualDisplay;
    public MediaProjection projection;
    public Surface surface;

    public ScreenRecorder(Activity activity, ActivityListener host) {
        this.recorder = new MediaRecorder();
        this.projectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        this.activity = activity;
        this.host = host;
    }

    /**
     * Works in two passes. Without a projection it only requests capture permission with request
     * code 107 and returns. Recording starts on a later call, once projection is set.
     */
    public final void startRecording() {
        String path;
        boolean success = false;

        if (this.projection == null) {
            try {
                this.activity.startActivityForResult(
                        this.projectionManager.createScreenCaptureIntent(), 107);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this.activity, R.string.error_screen_record,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Recordings go into a video folder under the cache directory, and mkdir creates only
            // that last folder.
            StringBuilder builder = new StringBuilder().append(this.activity.getCacheDir());
            path = builder.append(File.separator).append("video").toString();
            File dir = new File(path);
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    success = true;
                } else {
                    Toast.makeText(this.activity, R.string.error_screen_record,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                success = true;
            }

            if (success) {
                // The file name is the video_name string, an underscore, a
                // month-day_hour-minute-second timestamp in the default locale, then .mp4.
                this.outputPath = path + File.separator +
                        this.activity.getString(R.string.video_name) + "_" +
                        new SimpleDateFormat("MM-dd_HH-mm-ss",
                                Locale.getDefault()).format(new Date()) + ".mp4";
                success = initRecorder(
                        displayMetrics.widthPixels, displayMetrics.heightPixels);
            }

            if (success) {
                // Mirrors the screen at full resolution and density onto the input surface, so it
                // needs the surface that initRecorder produced.
                this.virtualDisplay =
                        ApiHelper.createVirtualDisplay(this.projection,
                                ScreenRecorder.class.getSimpleName(),
                                displayMetrics.widthPixels,
                                displayMetrics.heightPixels,
                                displayMetrics.densityDpi,
                                this.surface);
                this.recorder.start();
                // The three record buttons are marked selected and the gallery and settings ones
                // are shown; stopRecording undoes each of these.
                MainActivity hostActivity = ((ActivityListener) this.host).parent;
                hostActivity.screenRecordButton.setSelected(true);
                hostActivity.screenRecordGalleryButton.setSelected(true);
                hostActivity.screenRecordSettingsButton.setSelected(true);
                hostActivity.screenRecordGalleryButton.setVisibility(View.VISIBLE);
                hostActivity.screenRecordSettingsButton.setVisibility(View.VISIBLE);
                this.recording = true;

            } else {
                // On failure the recorder, display and projection are released, so the next call
                // starts over from the permission request.
                if (this.recorder != null) {
                    this.recorder.reset();
                }

                if (this.virtualDisplay != null) {
                    this.virtualDisplay.release();
                }

                if (this.projection != null) {
                    this.projection.stop();
                    this.projection = null;
                }
            }
        }
    }

    /**
     * MediaRecorder.stop() throws a RuntimeException if recording never started or no data was
     * captured. That is caught around stop() alone, so the cleanup and the UI reset still run.
     */
    public final void stopRecording() {
        // The outer catch also covers the UI work, so a runtime exception there is logged rather
        // than thrown to the caller.
        try {
            if (this.recorder != null) {
                try {
                    this.recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // reset returns the recorder to its idle state, so initRecorder can configure it
                // again for the next session.
                this.recorder.reset();
            }

            if (this.virtualDisplay != null) {
                this.virtualDisplay.release();
            }

            if (this.projection != null) {
                this.projection.stop();
                this.projection = null;
            }

            this.recording = false;
            String path = this.outputPath;
            MainActivity hostActivity = ((ActivityListener) this.host).parent;
            // Skipped when the activity is finishing, so no buttons are touched and no dialog is
            // shown on a closing screen.
            if (!hostActivity.isFinishing()) {
                hostActivity.screenRecordButton.setSelected(false);
                hostActivity.screenRecordGalleryButton.setSelected(false);
                hostActivity.screenRecordSettingsButton.setSelected(false);
                hostActivity.screenRecordGalleryButton.setVisibility(View.GONE);
                hostActivity.screenRecordSettingsButton.setVisibility(View.GONE);
                MainActivity.showVideoShareDialog(hostActivity, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * MediaRecorder needs this order: source, then output format, then encoder and size settings,
     * then prepare. For a surface source the input surface is only available after prepare.
     * Returns false if any call throws IllegalStateException or IOException.
     */
    private boolean initRecorder(int screenWidth, int screenHeight) {
        boolean initialized = false;

        try {
            this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 1536000 bits per second is 1536 kbps, paired with 60 frames per second below.
            this.recorder.setVideoEncodingBitRate(1536000);
            this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            this.recorder.setVideoSize(screenWidth, screenHeight);
            this.recorder.setVideoFrameRate(60);
            this.recorder.setOutputFile(this.outputPath);
            this.recorder.prepare();
            this.surface = this.recorder.getSurface();
            initialized = true;
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        return initialized;
    }

    public interface RecorderHost {}
}
