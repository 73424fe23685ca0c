/*
 * Foreground service that records the screen to an MP4 file in the cache folder "video". Control
 * arrives as start commands. RECORDER_START begins recording; without a MediaProjection it
 * broadcasts RECORDER_START_ACTIVITY carrying the capture-consent intent instead. The consent
 * result is accepted back as RECORDER_PARSE_INTENT with data and result-code extras, which creates
 * the projection and retries. RECORDER_STOP finalizes the file and broadcasts RECORDER_STOPPED
 * with its path. Messages to the app go through LocalBroadcastManager, and the single
 * MediaRecorder is reused through reset and released in onDestroy.
 */
package albetra.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.Toast;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.core.app.NotificationCompat;

import app.ui.ApiHelper;

@TargetApi(Build.VERSION_CODES.Q)
public class ScreenRecorderService extends Service {
	/**
	 * Null until consent is granted, and null again after a stop or a failed start, so the next
	 * start asks for consent again.
	 */
	public MediaProjection mediaProjection;
	public MediaRecorder mediaRecorder;
	public MediaProjectionManager projectionManager;
	public DisplayMetrics displayMetrics;
	public VirtualDisplay virtualDisplay;

	public String outputPath;
	public Surface recorderSurface;

	@Override
	public void onCreate() {
		super.onCreate();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel serviceChannel = new NotificationChannel("ForegroundServiceChannel", "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = getSystemService(NotificationManager.class);
			if(manager != null)
			{
				manager.createNotificationChannel(serviceChannel);
			}
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel").setContentTitle("Foreground Service").setSmallIcon(R.mipmap.ic_launcher);
		// The channel is created first on O and later because this notification uses its id.
		startForeground(101, builder.build());
		displayMetrics = getResources().getDisplayMetrics();
		mediaRecorder = new MediaRecorder();

		projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent data;
		int resultCode;
		// A missing or unknown action does nothing. START_NOT_STICKY means the system does not
		// recreate the service with a null intent after killing it.
		if(intent.getAction() != null) {
			String action = intent.getAction();
			switch(action) {
				case "RECORDER_START":
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel").setContentTitle("Foreground Service").setSmallIcon(R.mipmap.ic_launcher);
					startForeground(101, builder.build());

					startRecording();

					break;
				case "RECORDER_STOP":
					try {
						if (mediaRecorder != null) {
							// stop() throws a RuntimeException when nothing valid was recorded.
							// That is caught around stop() alone, so the release and the
							// RECORDER_STOPPED broadcast still follow. reset() returns the
							// recorder to idle for the next setup.
							try {
								mediaRecorder.stop();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
							mediaRecorder.reset();
						}
						if (virtualDisplay != null) {
							virtualDisplay.release();
						}
						if (mediaProjection != null) {
							mediaProjection.stop();
							mediaProjection = null;
						}

						Intent localEvent = new Intent("RECORDER_STOPPED");
						localEvent.putExtra("RECORDER_DATA", outputPath);
						LocalBroadcastManager.getInstance(this).sendBroadcast(localEvent);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}

					// On O and later this only drops the foreground state and removes the
					// notification; the service itself keeps running.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						stopForeground(true);// true will remove notification
					} else {
						stopSelf();
					}
					break;
				case "RECORDER_PARSE_INTENT":
					data = intent.getParcelableExtra("RECORDER_DATA");
					resultCode = intent.getIntExtra("RECORDER_CODE", Activity.RESULT_CANCELED);
					// The projection is created after a 200 ms delay on the main looper, and then
					// startRecording runs. If data is null, startRecording finds no projection and
					// asks for consent again.
					if(resultCode == Activity.RESULT_OK) {

						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override public void run() {
								if (data != null) {
									mediaProjection = projectionManager.getMediaProjection(resultCode, data);
								}
								startRecording();
							}
						}, 200);
					}
					else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							stopForeground(true);// true will remove notification
						} else {
							stopSelf();
						}
					}
					break;

			}
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Without a projection it only requests consent and returns. Otherwise it configures the
	 * recorder in the order MediaRecorder requires: source, output format, encoder settings,
	 * output file, prepare, then getSurface. On success a virtual display mirrors the screen, at
	 * full display size and density, into that surface, and recording starts. On failure the
	 * recorder is reset and the projection stopped, so the next attempt begins from idle.
	 */
	public void startRecording() {
		boolean isSuccess = true;
		if (mediaProjection == null) {
			// ask the activity to request screen capture permission first
			try {
				Intent localIntent = new Intent("RECORDER_START_ACTIVITY");
				localIntent.putExtra("RECORDER_DATA", projectionManager.createScreenCaptureIntent());
				LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
			}
			catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.error_screen_record, Toast.LENGTH_LONG).show();
			}
			return;
		}
		else {
			// The file name is the video_name string, an underscore, month-day_hour-minute-second
			// and ".mp4", so two starts within the same second share a name.
			String cacheFolder = getCacheDir() + File.separator + "video";
			File cacheDir = new File(cacheFolder);

			// Proceeds if the folder already exists or mkdir creates it.
			if (!cacheDir.exists() ? cacheDir.mkdir() : true) {
				outputPath = cacheFolder + File.separator + getString(R.string.video_name) + "_"
						+ new SimpleDateFormat("MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".mp4";

				try {
					mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					// 1536000 bits per second at 60 frames per second, sized to the full display
					// in pixels.
					mediaRecorder.setVideoEncodingBitRate(1536000);
					mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
					mediaRecorder.setVideoSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
					mediaRecorder.setVideoFrameRate(60);

					mediaRecorder.setOutputFile(outputPath);

					mediaRecorder.prepare();

					recorderSurface = mediaRecorder.getSurface();
				} catch (IllegalStateException | IOException e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
			else {
				Toast.makeText(this, R.string.error_screen_record, Toast.LENGTH_LONG).show();
				isSuccess = false;
			}
		}

		if (isSuccess) {
			virtualDisplay = ApiHelper.createVirtualDisplay(mediaProjection, getClass().getSimpleName(), displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi, recorderSurface);
			mediaRecorder.start();

			Intent localEvent = new Intent("RECORDER_STARTED");
			LocalBroadcastManager.getInstance(this).sendBroadcast(localEvent);
		} else {

			if (mediaRecorder != null) {
				mediaRecorder.reset();
			}

			if (virtualDisplay != null) {
				virtualDisplay.release();
			}
			if (mediaProjection != null) {
				mediaProjection.stop();
				mediaProjection = null;
			}
		}
	}
}
