/*
 * Runs the whole avatar editor inside one activity: six included screens are swapped by
 * screenState through updateScreenVisibility, and back navigation, interstitial ads and purchase
 * callbacks all move between screens by changing that state. The avatar is the imageParts list of
 * layers; the parts lists, color picker, gallery slots and randomizer each change entries, persist
 * the list with PreferenceStore.saveState and then call renderAvatarImage, which starts a
 * cancellable background render into mainImage. Image picking, camera capture, cropping,
 * screen-capture consent and folder picks come back through onActivityResult by request code, and
 * granted permissions re-run the matching action. onCreate and onResume attach the ad host,
 * billing listener and (on Q and later) the recorder receiver, and releaseResources detaches them
 * from onPause and onDestroy.
 */
package albetra.core;

import app.ui.CancelClickListener;
import app.ui.MarketLinkClickListener;
import app.ui.AvatarRenderTask;
import app.ui.ViewToggleClickListener;
import app.ui.NoOpClickListener;
import app.ui.DebugModeClickListener;
import app.ui.DebugModeOrBackClickListener;
import app.ui.TaggedDialogClickListener;
import app.ui.FacebookShareClickListener;
import app.ui.MainClickListener;
import app.ui.DispatchRunnable;
import app.ui.ButtonAnimationRunnable;
import app.ui.InstagramShareClickListener;
import app.ui.SlideMenuClickListener;
import app.ui.OpenFileClickListener;
import app.ui.PaletteColorListener;
import app.ui.BoughtItemDialogRunnable;
import app.ui.OneTimePurchaseClickListener;
import app.ui.WeeklySubscriptionClickListener;
import app.ui.SubscriptionOptionClickListener;
import app.ui.PriceRefreshClickListener;
import app.ui.MainActivityActionClickListener;
import app.ui.DismissClickListener;
import app.ui.ExitDialogClickListener;
import app.ui.SubscriptionDialogClickListener;
import app.ui.MainActivityClickListener;
import app.ui.StoreSubscriptionClickListener;
import app.ui.TextActionClickListener;
import app.ui.SlideToggleClickListener;
import app.ui.MultiActionClickListener;
import app.ui.ActivityClickListener;
import app.ui.DialogClickListener;
import app.ui.TaggedMainClickListener;
import app.ui.ShareAppOrStartClickListener;
import app.ui.ShareImageClickListener;
import app.ui.TaggedMainActionClickListener;
import app.ui.TaggedMainNavClickListener;
import app.ui.EmptyCallbackImpl;
import app.ui.TikTokShareClickListener;
import app.ui.ImageViewStartRunnable;
import app.ui.PreferenceStore;
import app.ui.ShareUtils;
import app.ui.CodeUnlockClickListener;
import app.ui.StoragePermissionClickListener;
import app.ui.VideoShareClickListener;
import app.ui.WallpaperSetClickListener;
import app.ui.YouTubeShareClickListener;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdHost;
import ads.ConsentChecker;

import albetra.core.ads.AdmobAds;
import albetra.core.cropper.CropImage;
import albetra.core.cropper.CropImageActivity;
import albetra.core.cropper.CropImageOptions;
import albetra.core.cropper.CropImageView;
import albetra.core.model.ImageItem;
import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import billing.BillingCallback;
import billing.BillingHolder;
import billing.BillingManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.yandex.metrica.YandexMetrica;

import compat.CallbackRunnable;
import androidx.appcompat.app.AppCompatActivity;

import androidx.documentfile.provider.DocumentFile;

import androidx.core.content.res.ResourcesCompat;

import image.ImageCallback;
import imaging.ThumbnailLoader;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.WeakHashMap;

import androidx.core.content.ContextCompat;

import tasks.ExecutorHolder;

import androidx.core.view.ViewCompat;

/**
 * Also acts as the PartsAdapter.Callback for both part recyclers: the master recycler lists one
 * preview per group and the slave recycler lists the entries of the group at selectedIndex. Nearly
 * all state is public, and many of the click listeners wired in onCreate receive this activity in
 * their constructors.
 */
public class MainActivity extends AppCompatActivity implements PartsAdapter.Callback
{
	/**
	 * These three static values are filled once in onCreate from the default display metrics and
	 * the current configuration, and they are the render size handed to ShareUtils.renderParts, to
	 * each ImageLoader and to the crop output size.
	 */
	public static int screenHeight;
	public static int screenWidth;
	public static int screenOrientation;
	/**
	 * Launch counter: onCreate reads PREF_APP_STARTED (default 0), adds one and stores it back.
	 * Its parity picks the exit dialog in onBackPressed, so the third launch (3, odd) shows the
	 * apps dialog and the fourth (4, even) shows the rate dialog.
	 */
	public int appStartedCount;
	/**
	 * Ordered avatar layers: layer index i holds a part whose name begins with the number i+1, so
	 * "4.2.png" parses to index 3. A name containing "_" also fills a second layer named by the
	 * text after the underscore. onCreate and loadDefaultAvatar assign a new list, while
	 * randomizeAvatar clears and refills the existing one.
	 */
	public ArrayList imageParts =new ArrayList<> ();
	/**
	 * Index into App.items of the group shown in the slave recycler. Group 0 gets an extra "image
	 * background" entry in showPartsList, and changeLayerColor shifts this index past
	 * App.pendingItemIndices before using it as a layer index.
	 */
	public int selectedIndex =0;
	public RecyclerView galleryRecycler, masterRecycler, slaveRecycler;

	/**
	 * The six included screens; updateScreenVisibility keeps exactly the one matching screenState
	 * visible and sets the others to GONE.
	 */
	public View mainView, settingsView, galleryView, menuView, premiumView, profileView;
	private final int SCREEN_STATE_MAIN =0;
	private final int SCREEN_STATE_SETTINGS =1;
	private final int SCREEN_STATE_GALLERY =2;
	private final int SCREEN_STATE_MENU =3;
	private final int SCREEN_STATE_PREMIUM = 4;
	private final int SCREEN_STATE_PROFILE = 5;
	/**
	 * Starts on the menu screen; onCreate sets it again, to MAIN when launched with the widget
	 * action and to MENU otherwise.
	 */
	public int screenState =SCREEN_STATE_MENU;
	/**
	 * Screen that was showing before premium or profile opened, recorded by updatePriceTexts and
	 * read by onBackPressed to return there; -1 means none.
	 */
	public int previousScreenState = -1;
	public ImageView heartImage, mainImage, mainMenuLeftOpenButton, mainMenuRightOpenButton, screenRecordButton, screenRecordSettingsButton, screenRecordGalleryButton, randomButton;
	public LinearLayout colorLayout, paletteLayout, partsLayout, mainMenuLeft, mainMenuRight;
	/**
	 * Shared in-memory image cache, created in onCreate with a size of one eighth of the memory
	 * class in bytes: a memory class of 256 gives 256 * 1048576 / 8 = 33554432. The thumbnail
	 * loader, both part adapters, the gallery adapter and every render task use it, and onDestroy
	 * evicts everything.
	 */
	public ImageCallback imageCache;
	/**
	 * Gallery slots, each an inner list of layer names. onCreate deserializes them from
	 * PREF_SAVED_IMAGES, or creates PREF_SAVED_COUNT empty slots (default 4) when nothing could be
	 * read; addSavedSlots appends two at a time.
	 */
	public ArrayList savedImages;
	public FrameLayout adContainer;
	/**
	 * Set only by a successful purchase; it is passed to the slave PartsAdapter and lets
	 * randomizeAvatar pick from every part of a group.
	 */
	public boolean unlockedItems=false;
	public TextView spanCountText, premiumWeekCostText, premiumYearCostText, premiumOneTimeCostText,
		profileYearDesc2Text, profileYearDesc3Text, profileYearDesc4Text, profileOneTimeDesc2Text, profileOneTimeDesc3Text;
	public LinearLayout profileYearLayout, subManagementButton, profileOneTimeButton, debugModeButton,rateButtonLayout, profileOneTimeDesc1Layout, profileOneTimeDesc2Layout, profileYearButton;
	public MaterialCheckBox playSoundsCheckBox;
	public RelativeLayout parentLayout;

	/**
	 * Created in onCreate only when LOLLIPOP <= SDK < Q; every use of it in this class sits behind
	 * the same SDK check or behind the record button, which is hidden below LOLLIPOP.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScreenRecorder screenRecorder;

	/**
	 * Used only on Q and later, where recording runs in ScreenRecorderService and reports back
	 * through local broadcasts. A new receiver is built and registered on each onResume and
	 * unregistered in releaseResources.
	 */
	@TargetApi(Build.VERSION_CODES.Q)
	public BroadcastReceiver screenRecorderReceiver;

	/**
	 * Tracks the Q-and-later service state only; the "RECORDER_STARTED" and "RECORDER_STOPPED"
	 * broadcasts and releaseResources flip it. Below Q, screenRecorder.recording is consulted
	 * instead.
	 */
	public boolean screenRecording =false;
	/**
	 * Path of the most recent recorded video, set by showVideoShareDialog and read by the
	 * folder-save result (request 108) and by the storage permission result (request 102).
	 */
	public String lastVideoPath;
	/**
	 * The newest avatar render. renderAvatarImage cancels the previous one before replacing it,
	 * releaseResources detaches its callback on pause, and onResume reattaches it if it is still
	 * pending.
	 */
	public ImageLoader currentLoadTask = null;

	/**
	 * Time of the last ACTION_DOWN, so dispatchTouchEvent can tell a quick tap from a long press.
	 */
	public long lastTouchTime =0;
	public ThumbnailLoader<RecyclerView.ViewHolder> thumbnailLoader;

	/**
	 * Action to run once an interstitial is dismissed: 2 opens the gallery, 3 settings, 4 the
	 * parts list, 5 a random avatar, and -1 means nothing is waiting.
	 */
	public int pendingRequest = -1;
	public View premiumWeekButton, premiumYearButton, premiumOneTimeButton;
	/**
	 * When true, the next onResume clears PREF_LOCKED_ITEM_RATING, calls addSavedSlots and resets
	 * this flag, so the reward is granted once.
	 */
	public boolean pendingRateUnlock =false;
	/**
	 * Each flag is set after its action has run following an interstitial. While any of the four
	 * is still false, every dismissal loads another interstitial; once all four are true, the
	 * dismissal handler stops loading them.
	 */
	public boolean randomReady = false, galleryReady = false, partsReady = false, settingsReady = false;

	public boolean leftMenuShown= false, rightMenuShown= false;
	/**
	 * Holds the same product id that updatePriceTexts matches for the weekly price.
	 */
	public String weeklySubscriptionId = "sub_unlimited_weekly";

	/**
	 * A single listener instance for the whole activity. attachBillingListener installs it only
	 * when the manager has no listener, and releaseResources clears the manager's listener on
	 * every pause.
	 */
	public final BillingListener billingListener = new BillingListener ();

	/**
	 * Gives anonymous load callbacks a public handle on the enclosing activity through the
	 * activity field.
	 */
	public abstract class ImageLoadCallback implements ImageLoader.LoadCallback {
		public final MainActivity activity = MainActivity.this;
	}

	/**
	 * Same pattern for the gallery adapter callback built in showSavedGallery.
	 */
	public abstract class MainActivityCallback implements GalleryAdapter.GalleryCallback {
		public final MainActivity activity = MainActivity.this;
	}

	/**
	 * Receives each finished render started by renderAvatarImage.
	 */
	public final ImageLoader.LoadCallback imageLoadCallback = new ImageLoadCallback () {

		@Override
		public void onImageLoaded (Bitmap bitmap) {
			// A null bitmap leaves the previous avatar on screen instead of blanking it.
			if (bitmap != null) {
				mainImage.setImageBitmap (bitmap);
			}
			// Runs for both a null and a non-null result, and undoes the disable done at the start
			// of randomizeAvatar, so the random button comes back even when the render produced
			// nothing.
			randomButton.setEnabled (true);
		}
	};

	/**
	 * Installed on the thumbnail loader in onCreate and onResume, and removed on pause, stop and
	 * destroy, so thumbnail results are not delivered while the activity is in the background.
	 */
	public final EmptyCallbackImpl thumbnailListener = new EmptyCallbackImpl ();

	/**
	 * Installed as the AdmobAds host in onCreate and again in onResume, because releaseResources
	 * sets the host to null on every pause.
	 */
	public final AdHost adListener = new AdHost () {

		@Override
		public void onInterstitialDismissed () {
			// Runs the action that was deferred behind the interstitial; each case also marks its
			// action ready so it is not gated again.
			switch (pendingRequest) {

				// Same steps as the direct path in openGalleryScreen, including clearing the menu
				// heart animation before leaving the menu screen.
				case 2: // открытие галереи
					heartImage.clearAnimation ();
					screenState = SCREEN_STATE_GALLERY;
					updateScreenVisibility ();
					showSavedGallery ();
					galleryReady = true;
					break;

				case 3: // открытие настроек
					heartImage.clearAnimation ();
					screenState = SCREEN_STATE_SETTINGS;
					updateScreenVisibility ();
					updateSpanCountText ();
					settingsReady = true;
					break;

				case 4: // открытие экрана выбора части
					showPartsList ();
					partsReady = true;
					break;

				case 5: // показ рандомного аватара
					randomizeAvatar ();
					randomReady = true;
					break;
			}
			// Reset before reloading so a later dismissal with no pending request falls through
			// the switch and does nothing.
			pendingRequest = -1;
			// Example: after the gallery and settings have each run once behind an ad, randomReady
			// and partsReady are still false, so another interstitial is loaded; once all four
			// flags are true, this handler no longer loads one.
			if (!randomReady || !galleryReady || !partsReady || !settingsReady) {
				ConsentChecker.loadInterstitial (MainActivity.this);
			}
		}

		@Override
		public void showAd (AdView ad) {
			// An Android view can have only one parent, so the banner is detached from any earlier
			// container before it is added here.
			if (ad.getParent () != null) {
				((ViewGroup) ad.getParent ()).removeView (ad);
			}
			// Clears any previous banner so the container holds at most the one just supplied.
			adContainer.removeAllViews ();
			adContainer.addView (ad);
		}

		// No work is done on refresh.
		@Override
		public void refresh () {
		}
	};

	/**
	 * Receives billing events from BillingManager once attachBillingListener has installed it.
	 */
	public final class BillingListener implements BillingCallback {

		public final MainActivity activity = MainActivity.this;

		/**
		 * Only refreshes when premium or profile is already showing; updatePriceTexts itself
		 * switches screens, so calling it in any other state would move the user away from what
		 * they are doing.
		 */
		@Override
		public void onSkuDetailsPrepared (boolean activated) {
			if (screenState == SCREEN_STATE_PREMIUM || screenState == SCREEN_STATE_PROFILE) {
				updatePriceTexts ();
			}
		}

		/**
		 * Unlocks everything in memory, updates the profile buttons and rebuilds the slave list so
		 * the new PartsAdapter receives unlockedItems = true. The purchase token and sku are not
		 * used here.
		 */
		@Override
		public void onPurchaseSuccess (String purchaseToken, String sku) {
			unlockedItems = true;
			updateSubscriptionViews ();
			showPartsList ();
		}

		/**
		 * A failed purchase changes nothing in the UI.
		 */
		@Override
		public void onPurchaseFailure (String sku) {
		}
	}

	static {
		// Runs once when the class loads, before any layout is inflated, so AppCompat can load
		// vector drawables referenced from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled (true);
	}

	/**
	 * Static so it can be called with an activity handed over from the recorder broadcast. The
	 * path is stored in lastVideoPath first, because the save and share paths read it later.
	 */
	public static void showVideoShareDialog (MainActivity activity, String videoFilePath) {
		activity.lastVideoPath = videoFilePath;
		// MediaPlayer.create returns null when the file cannot be opened, and that case shows the
		// "undefined" text instead of a duration.
		MediaPlayer mediaPlayer = MediaPlayer.create (activity, Uri.fromFile (new File (videoFilePath)));
		String length;
		if (mediaPlayer != null) {
			int duration = mediaPlayer.getDuration ();
			// Whole seconds are split into minutes and seconds: 125400 ms gives 125 s, shown as
			// "02:05".
			int seconds = duration / 1000;
			length = activity.getString (R.string.file_length,
					String.format (Locale.getDefault (), "%02d:%02d", seconds / 60, seconds % 60));
			// The player is only used to read the duration, so it is released right away.
			mediaPlayer.release ();
		} else {
			length = activity.getString (R.string.undefined);
		}
		File file = new File (videoFilePath);
		NumberFormat sizeFormat = new DecimalFormat ("#.##");
		double fileLength = file.length ();
		double megabyte = 1048576L;
		String formattedSize;
		// The comparisons are strict: 3500000 bytes is over 1048576 and shows "3.34 MB", while
		// exactly 1024 bytes stays in the byte branch as "1024 B".
		if (fileLength > megabyte) {
			formattedSize = sizeFormat.format (fileLength / megabyte) + " MB";
		} else {
			double kilobyte = 1024L;
			if (fileLength > kilobyte) {
				formattedSize = sizeFormat.format (fileLength / kilobyte) + " KB";
			} else {
				formattedSize = sizeFormat.format (fileLength) + " B";
			}
		}
		String size = activity.getString (R.string.file_size, formattedSize);
		String videoPath = activity.lastVideoPath;
		// No dialog is built for an activity that is already finishing.
		if (!activity.isFinishing ()) {
			AlertDialog.Builder builder = new AlertDialog.Builder (activity);
			View view = LayoutInflater.from (activity).inflate (R.layout.dialog_share_video, null, false);
			builder.setView (view);
			final AlertDialog dialog = builder.create ();
			// The window's background and size are changed after show, on the window of the dialog
			// that is now displayed.
			dialog.show ();
			dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

			// растягиваем диалоговое окно
			Rect displayRectangle = new Rect ();
			activity.getWindow ().getDecorView ().getWindowVisibleDisplayFrame (displayRectangle);
			Window win = dialog.getWindow ();
			int orientation = activity.getResources ().getConfiguration ().orientation;
			// The dialog takes 90% of the visible frame width in portrait and 60% in landscape: a
			// 1080 px wide frame gives a 972 px wide dialog in portrait.
			double widthFactor = (orientation == Configuration.ORIENTATION_PORTRAIT ? 0.9 : 0.6);
			win.setLayout ((int) (displayRectangle.width () * widthFactor), ViewGroup.LayoutParams.WRAP_CONTENT);
			win.setGravity (Gravity.CENTER);

			ImageView closeButton = view.findViewById (R.id.iv_dialog_close);
			ImageView shareButton = view.findViewById (R.id.iv_video_share);
			ImageView saveButton = view.findViewById (R.id.iv_video_save);
			ImageView facebookButton = view.findViewById (R.id.iv_video_fb);
			ImageView youtubeButton = view.findViewById (R.id.iv_video_yt);
			ImageView instagramButton = view.findViewById (R.id.iv_video_inst);
			ImageView tiktokButton = view.findViewById (R.id.iv_video_tt);
			TextView lengthText = view.findViewById (R.id.tv_video_length);
			TextView sizeText = view.findViewById (R.id.tv_video_size);
			((TextView) view.findViewById (R.id.tv_video_name)).setText (new File (videoPath).getName ());
			sizeText.setText (size);
			lengthText.setText (length);
			// Tag 0 on this listener is the close action for the shared dialog.
			closeButton.setOnClickListener (new TaggedDialogClickListener (0, dialog));
			// Each app-specific share button is shown only when that app's package is installed,
			// and hidden with GONE otherwise.
			youtubeButton.setVisibility (ShareUtils.isPackageInstalled (activity, "com.google.android.youtube") ? View.VISIBLE : View.GONE);
			facebookButton.setVisibility (ShareUtils.isPackageInstalled (activity, "com.facebook.katana") ? View.VISIBLE : View.GONE);
			tiktokButton.setVisibility (ShareUtils.isPackageInstalled (activity, "com.zhiliaoapp.musically") ? View.VISIBLE : View.GONE);
			instagramButton.setVisibility (!ShareUtils.isPackageInstalled (activity, "com.instagram.android") ? View.GONE : View.VISIBLE);
			facebookButton.setOnClickListener (new FacebookShareClickListener (activity, dialog, videoPath));
			instagramButton.setOnClickListener (new InstagramShareClickListener (activity, dialog, videoPath));
			youtubeButton.setOnClickListener (new YouTubeShareClickListener (activity, dialog, videoPath));
			tiktokButton.setOnClickListener (new TikTokShareClickListener (activity, dialog, videoPath));
			// Saving goes through a listener that handles the storage permission; permission
			// request 102 later re-enters through ShareUtils.saveVideo with lastVideoPath.
			saveButton.setOnClickListener (new StoragePermissionClickListener (activity, dialog, videoPath));
			shareButton.setOnClickListener (new VideoShareClickListener (activity, dialog, videoPath));
		}
	}

	/**
	 * PREF_SPAN_COUNT defaults to 4, the same default onCreate uses for the slave recycler's grid
	 * span count.
	 */
	public final void updateSpanCountText () {
		spanCountText.setText (String.valueOf (PreferenceStore.getInstance ().getInt (4, "PREF_SPAN_COUNT")));
	}

	public final void updatePriceTexts () {
		// The current screen is remembered before switching so that back can return to it; a
		// refresh on premium or profile keeps it. Premium holders see the profile screen, and
		// everyone else sees the premium screen.
		if (screenState != SCREEN_STATE_PREMIUM && screenState != SCREEN_STATE_PROFILE) {
			previousScreenState = screenState;
		}
		// The profile branch starts from prices held in string resources, so the profile texts
		// still read sensibly when no product details have arrived; each matching product in the
		// loop then overrides its default.
		if (PreferenceStore.getInstance ().getBoolean ("PREF_PREMIUM_ACTIVE", false))  {
			heartImage.clearAnimation ();
			screenState = SCREEN_STATE_PROFILE;
			updateScreenVisibility ();
			// With no billing manager the screen still switches, but the texts keep whatever they
			// showed before.
			BillingHolder holder = BillingHolder.instance;
			if (holder.billingManager != null) {
				// The loop walks a copy, so changes made to skuDetailsList while it runs do not
				// affect the iteration.
				ArrayList productList = new ArrayList<> (holder.billingManager.skuDetailsList);
				String weeklyPrice = getString (R.string.dollar_1_99);
				String yearlyPrice = getString (R.string.dollar_19_99);
				String oneTimePrice = getString (R.string.dollar_29_99);
				for (com.android.billingclient.api.d details : (ArrayList<com.android.billingclient.api.d>) productList) {
					if (details == null) {
						continue;
					}
					String productId = details.c;
					List offers = details.h;
					// Only the first entry of the first offer is read, and a product with a null
					// offers list keeps the default value.
					if (productId.equals ("sub_unlimited_weekly") && offers != null) {
						weeklyPrice = ((com.android.billingclient.api.d.b_2) ((com.android.billingclient.api.d.d_2) offers.get (0)).b.a
								.get (0)).a;
					}
					if (productId.equals ("sub_unlimited_yearly") && offers != null) {
						yearlyPrice = ((com.android.billingclient.api.d.b_2) ((com.android.billingclient.api.d.d_2) offers.get (0)).b.a
								.get (0)).a;
					}
					// The one-time product is read through a different accessor, and a null result
					// keeps the default.
					if (productId.equals ("unlimited_one_time")) {
						com.android.billingclient.api.d.a_2 oneTimeOffer = details.a ();
						if (oneTimeOffer != null) {
							oneTimePrice = oneTimeOffer.a;
						}
					}
				}
				// The weekly value is reused in three texts, so a missing weekly product shows the
				// default in all three.
				profileYearDesc2Text.setText (getString (R.string.profile_year_desc_2, yearlyPrice));
				profileYearDesc3Text.setText (getString (R.string.profile_year_desc_3, weeklyPrice));
				profileYearDesc4Text.setText (getString (R.string.profile_year_desc_4, weeklyPrice));
				profileOneTimeDesc2Text.setText (getString (R.string.profile_one_time_desc_2, oneTimePrice));
				profileOneTimeDesc3Text.setText (getString (R.string.profile_one_time_desc_3, weeklyPrice));
			}
		} else {
			// The premium branch has no defaults: a missing or offer-less product leaves its cost
			// text untouched.
			heartImage.clearAnimation ();
			screenState = SCREEN_STATE_PREMIUM;
			updateScreenVisibility ();
			BillingHolder holder = BillingHolder.instance;
			if (holder.billingManager != null) {
				for (com.android.billingclient.api.d details : new ArrayList<com.android.billingclient.api.d> (holder.billingManager.skuDetailsList)) {
					if (details == null) {
						continue;
					}
					String productId = details.c;
					List offers = details.h;
					if (productId.equals ("sub_unlimited_weekly") && offers != null) {
						premiumWeekCostText.setText (((com.android.billingclient.api.d.b_2) ((com.android.billingclient.api.d.d_2) offers.get (0)).b.a
								.get (0)).a);
					}
					if (productId.equals ("sub_unlimited_yearly") && offers != null) {
						premiumYearCostText.setText (((com.android.billingclient.api.d.b_2) ((com.android.billingclient.api.d.d_2) offers.get (0)).b.a
								.get (0)).a);
					}
					if (productId.equals ("unlimited_one_time")) {
						com.android.billingclient.api.d.a_2 oneTimeOffer = details.a ();
						if (oneTimeOffer != null) {
							premiumOneTimeCostText.setText (oneTimeOffer.a);
						}
					}
				}
			}
		}
	}

	/**
	 * On Q and later the service does the recording and reports back by broadcast, so this only
	 * sends start or stop based on screenRecording. Below Q it drives screenRecorder directly; the
	 * record button is hidden below LOLLIPOP, so this branch runs only where onCreate created
	 * screenRecorder.
	 */
	public final void toggleScreenRecording () {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (!screenRecording) {
				// начинаем запись
				Intent intent = new Intent(MainActivity.this, ScreenRecorderService.class);
				intent.setAction ("RECORDER_START");
				ContextCompat.startForegroundService (MainActivity.this, intent);
			} else {
				// заканчиваем запись
				Intent intent = new Intent(MainActivity.this, ScreenRecorderService.class);
				intent.setAction("RECORDER_STOP");
				ContextCompat.startForegroundService (MainActivity.this, intent);
			}
		} else if (!screenRecorder.recording) {
			// начинаем запись
			screenRecorder.startRecording ();
		} else {
			// заканчиваем запись
			screenRecorder.stopRecording ();
		}
	}

	/**
	 * The result returns with request code 106, where the camera thumbnail in the "data" extra is
	 * read. If no camera activity exists, the exception is only logged.
	 */
	public final void startCameraCapture () {
		try {
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult (takePhotoIntent, 106);
			takePhotoIntent.putExtra (MediaStore.EXTRA_OUTPUT, Uri.fromFile (new File (getCacheDir (), "capturedphoto")));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace ();
		}
	}

	/**
	 * ACTION_OPEN_DOCUMENT is tried first, and when no activity handles it, ACTION_GET_CONTENT is
	 * used; both return under request code 104, which leads on to cropping.
	 */
	public final void openImagePicker () {
		Intent photoIntent = new Intent ();
		photoIntent.setAction (Intent.ACTION_OPEN_DOCUMENT);
		photoIntent.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
		photoIntent.addCategory (Intent.CATEGORY_OPENABLE);
		photoIntent.setType ("image/*");
		try {
			startActivityForResult (photoIntent, 104);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace ();
			photoIntent = new Intent (Intent.ACTION_GET_CONTENT);
			photoIntent.setType ("image/*");
			startActivityForResult (photoIntent, 104);
		}
	}

	/**
	 * Once galleryReady is set, the gallery opens at once. Otherwise request 2 is parked and an
	 * interstitial is attempted; if none can be shown, the request is cleared and the gallery
	 * opens now, and if one is shown, onInterstitialDismissed opens it later.
	 */
	public final void openGalleryScreen () {
		if (galleryReady) {
			heartImage.clearAnimation ();
			screenState = SCREEN_STATE_GALLERY;
			updateScreenVisibility ();
			showSavedGallery ();
		} else {
			pendingRequest = 2;
			if (!ConsentChecker.showInterstitial (this)) {
				pendingRequest = -1;
				heartImage.clearAnimation ();
				screenState = SCREEN_STATE_GALLERY;
				updateScreenVisibility ();
				showSavedGallery ();
			}
		}
	}

	// сохранение изображения в галерею
	public final void saveImageToGallery () {
		// The current layers are rendered at screen size into a single bitmap, which is written as
		// a PNG into a fixed folder at the external storage root. The file name follows the
		// day-month-year-hour-minute-second pattern.
		Bitmap bitmap = ShareUtils.renderParts (this, imageParts, screenWidth, screenHeight, screenOrientation);
		String savedFileName = null;
		if (bitmap == null) {
			Toast.makeText (this, R.string.error_save_file, Toast.LENGTH_LONG).show ();
		} else {
			File path = new File (Environment.getExternalStorageDirectory (), "Avatar Creator Factory");
			if (!path.exists ()) path.mkdirs ();

			Date time = Calendar.getInstance ().getTime ();
			String timeStr = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.getDefault ()).format (time);
			File file = new File (path, timeStr + ".png");
			boolean success;

			try {
				//если файл не существует, то создаем его
				success = file.createNewFile ();
				if (!success) {
					Toast.makeText (this, R.string.error_save_file, Toast.LENGTH_LONG).show ();
				}
			} catch (IOException e) {
				e.printStackTrace ();
				Toast.makeText (this, R.string.error_save_file, Toast.LENGTH_LONG).show ();
				success = false;
			}

			if (success) {
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream (file);
					bitmap.compress (Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					// The media scan makes the new file visible to other apps. savedFileName is
					// set only after the write succeeds, so the snackbar appears only for a
					// completed save.
					MediaScannerConnection.scanFile (this, new String[]{file.getAbsolutePath ()}, null, null);
					savedFileName = file.getAbsolutePath ();
				} catch (IOException | NullPointerException e) {
					e.printStackTrace ();
					Toast.makeText (this, R.string.error_save_file, Toast.LENGTH_LONG).show ();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.flush ();
							fileOutputStream.close ();
						} catch (IOException e) {
							e.printStackTrace ();
						}
					}
				}
			}
		}

		if (savedFileName != null) {
			// The snackbar stays for 6000 ms and offers to open the saved file through
			// OpenFileClickListener.
			Snackbar snackbar = Snackbar.make (partsLayout, getString (R.string.image_saved, savedFileName), 6000);
			snackbar.setAction (getString (R.string.open), new OpenFileClickListener (this, savedFileName));
			snackbar.show ();
		}
	}

	/**
	 * Builds the slave list from the selected group's parts with marker entries in front: group 0
	 * becomes ["delete", "color", "image background", parts...], and any other group becomes
	 * ["delete", "color", parts...]. onCreate strips these same markers from the stored
	 * unlocked-parts list.
	 */
	public final void showPartsList () {
		ArrayList list;
		list = new ArrayList<> (((ImageItem) App.items.get (selectedIndex)).items);
		list.add (0, "delete");
		list.add (1, "color");
		if (selectedIndex == 0) {
			list.add (2, "image background");
		}
		// Mode 1 marks the slave list, while the master recycler in onCreate uses mode 0 with no
		// unlock flag and index -1.
		PartsAdapter adapter = new PartsAdapter (list, this, 1, unlockedItems, imageCache, selectedIndex);
		slaveRecycler.setAdapter (adapter);
	}

	public final void showMainScreen () {
		heartImage.clearAnimation ();
		screenState = SCREEN_STATE_MAIN;
		updateScreenVisibility ();
	}

	/**
	 * Each edit renders from scratch. The previous task is flagged cancelled and loses its
	 * callback, so an older, slower render can no longer overwrite the newer result in mainImage.
	 */
	public final void renderAvatarImage () {
		// отменяем предыдущую загрузку изображения
		ImageLoader previousTask = currentLoadTask;
		if (previousTask != null && !previousTask.cancelled) {
			previousTask.cancelled = true;
			previousTask.pendingTask = null;
		}

		ExecutorHolder manager = App.itemLoader;
		ImageLoader loadTask = new ImageLoader (manager, App.partLoader);
		currentLoadTask = loadTask;
		if (loadTask.pendingTask == null) {
			loadTask.pendingTask = imageLoadCallback;
		}
		ImageView view = mainImage;
		// The view and context are held weakly, so a queued render does not keep a destroyed
		// activity alive.
		loadTask.viewRef = new WeakReference<> (view);
		loadTask.cacheEntry = imageCache;
		// The loader gets a copy of the layer list, so edits made after this call do not change a
		// render that is already running.
		loadTask.items = new ArrayList<> (imageParts);
		loadTask.contextRef = new WeakReference<> (view.getContext ());
		loadTask.width = screenWidth;
		loadTask.height = screenHeight;
		loadTask.sampleSize = screenOrientation;
		// The render runs on the shared item executor, and its bitmap comes back through
		// imageLoadCallback.
		manager.executor.execute (new AvatarRenderTask (loadTask));
	}

	public final void updateScreenVisibility () {
		mainView.setVisibility (screenState == SCREEN_STATE_MAIN ? View.VISIBLE : View.GONE);
		settingsView.setVisibility (screenState == SCREEN_STATE_SETTINGS ? View.VISIBLE : View.GONE);
		galleryView.setVisibility (screenState == SCREEN_STATE_GALLERY ? View.VISIBLE : View.GONE);
		menuView.setVisibility (screenState == SCREEN_STATE_MENU ? View.VISIBLE : View.GONE);
		premiumView.setVisibility (screenState == SCREEN_STATE_PREMIUM ? View.VISIBLE : View.GONE);
		profileView.setVisibility (screenState == SCREEN_STATE_PROFILE ? View.VISIBLE : View.GONE);
		// The ad banner is hidden on the premium and profile screens and shown on all the others.
		adContainer.setVisibility (screenState == SCREEN_STATE_PREMIUM || screenState == SCREEN_STATE_PROFILE ? View.GONE : View.VISIBLE);
	}

	/**
	 * PREF_PLAY_SOUNDS defaults to true; each call flips it and makes the checkbox match the
	 * stored value.
	 */
	public final void toggleSounds () {
		if (PreferenceStore.getInstance ().getBoolean ("PREF_PLAY_SOUNDS", true)) {
			PreferenceStore.getInstance ().putBoolean ("PREF_PLAY_SOUNDS", false);
			playSoundsCheckBox.setChecked (false);
		} else {
			PreferenceStore.getInstance ().putBoolean ("PREF_PLAY_SOUNDS", true);
			playSoundsCheckBox.setChecked (true);
		}
	}

	/**
	 * The text after the first "_" names the linked layer, whose number comes before its first
	 * ".": "3.7_5.2.png" gives "5.2.png", layer 5, and therefore index 4, which loses its name and
	 * color. Any parse or index failure is logged and reported instead of thrown.
	 */
	public final void clearLinkedLayer (String imageName) {
		String linkedName = "";
		int currentLayer = -1;
		try {
			linkedName = imageName.substring (imageName.indexOf ("_") + 1);
			currentLayer = Integer.parseInt (linkedName.substring (0, linkedName.indexOf (".")));
			((ImagePart) imageParts.get (currentLayer - 1)).setImageName (null);
			((ImagePart) imageParts.get (currentLayer - 1)).clearColor ();
		} catch (Exception e) {
			e.printStackTrace ();
			// Joins every layer name with " : " for the report; layers without an image appear as
			// "null".
			StringBuilder sb = new StringBuilder ();
			for (int i = 0; i < imageParts.size (); i++) {
				sb.append (((ImagePart) imageParts.get (i)).getImageName ());
				if (i + 1 < imageParts.size ()) {
					sb.append (" : ");
				}
			}
			HashMap<String, Object> reportParameters = new HashMap<> ();
			reportParameters.put ("Application", "albetra.girls_monsters_cartoon_anime.avatarsmaker");
			reportParameters.put ("Version", "1.0.2 - 2");
			reportParameters.put ("Current layer", currentLayer);
			reportParameters.put ("Current name", linkedName);

			reportParameters.put ("Exception", e.getClass ().getSimpleName ());
			reportParameters.put ("Error message", e.getMessage ());

			reportParameters.put ("Images list", sb.toString ());
			// Sent as a YandexMetrica event together with the layer index and name that were being
			// handled when the error occurred.
			YandexMetrica.reportEvent ("UpdateChildLayer set image", reportParameters);
		}
	}

	/**
	 * The "clear" branch uses the caller's layerIndex.
	 * An empty imageParts list is ignored.
	 */
	public final void updateLayer (int layerIndex, String imageName) {
		if (imageParts.size () == 0) {
			return;
		}
		if (imageName.equals ("clear")) {
			try {
				String parentImage = ((ImagePart) imageParts.get (layerIndex)).getImageName ();
				// Before the layer is emptied, the layer linked from its old name is cleared too,
				// so no linked half is left behind.
				if (parentImage != null && parentImage.contains ("_")) {
					clearLinkedLayer (parentImage);
				}
				((ImagePart) imageParts.get (layerIndex)).setImageName (null);
				((ImagePart) imageParts.get (layerIndex)).clearColor ();
			} catch (Exception e) {
				e.printStackTrace ();

				StringBuilder sb = new StringBuilder ();
				for (int i = 0; i < imageParts.size (); i++) {
					sb.append (((ImagePart) imageParts.get (i)).getImageName ());
					if (i + 1 < imageParts.size ()) {
						sb.append (" : ");
					}
				}
				HashMap<String, Object> reportParameters = new HashMap<> ();
				reportParameters.put ("Application", "albetra.girls_monsters_cartoon_anime.avatarsmaker");
				reportParameters.put ("Version", "1.0.2 - 2");

				reportParameters.put ("Current layer", layerIndex);
				reportParameters.put ("Current name", imageName);

				reportParameters.put ("Exception", e.getClass ().getSimpleName ());
				reportParameters.put ("Error message", e.getMessage ());

				reportParameters.put ("Images list", sb.toString ());
				YandexMetrica.reportEvent ("UpdateLayer clear image", reportParameters);
				return;
			}

		} else if (imageName.equals ("croppedimage")) {
			try {
				((ImagePart) imageParts.get (0)).setImageName (imageName);
				((ImagePart) imageParts.get (0)).clearColor ();
			} catch (Exception e) {
				e.printStackTrace ();

				StringBuilder sb = new StringBuilder ();
				for (int i = 0; i < imageParts.size (); i++) {
					sb.append (((ImagePart) imageParts.get (i)).getImageName ());
					if (i + 1 < imageParts.size ()) {
						sb.append (" : ");
					}
				}
				HashMap<String, Object> reportParameters = new HashMap<> ();
				reportParameters.put ("Application", "albetra.girls_monsters_cartoon_anime.avatarsmaker");
				reportParameters.put ("Version", "1.0.2 - 2");

				reportParameters.put ("Current layer", 0);
				reportParameters.put ("Current name", imageName);

				reportParameters.put ("Exception", e.getClass ().getSimpleName ());
				reportParameters.put ("Error message", e.getMessage ());

				reportParameters.put ("Images list", sb.toString ());
				YandexMetrica.reportEvent ("UpdateLayer cropped image", reportParameters);
				return;
			}
		} else {
			int currentLayer = -1;
			try {
				// Example: "4.2.png" gives 4 - 1 = 3. A name with no "." makes substring throw,
				// which lands in the report branch.
				currentLayer = Integer.parseInt (imageName.substring (0, imageName.indexOf ("."))) - 1;

				String parentImage = ((ImagePart) imageParts.get (currentLayer)).getImageName();
				// The old image's linked layer is cleared before the new name is written, so
				// replacing a linked part does not leave its partner on the avatar.
				if (parentImage != null && parentImage.contains ("_")) {
					clearLinkedLayer (parentImage);
				}

				((ImagePart) imageParts.get (currentLayer)).setImageName (imageName);
				((ImagePart) imageParts.get (currentLayer)).clearColor ();

				// A new name with "_" also fills its linked layer: "2.3_6.1.png" sets index 1 to
				// the full name and index 5 to "6.1.png", with both colors cleared.
				if (imageName.contains ("_")) {
					String linkedImageName = imageName.substring (imageName.indexOf ("_") + 1);
					String linkedImageNumber = linkedImageName.substring (0, linkedImageName.indexOf ("."));
					((ImagePart) imageParts.get (Integer.parseInt (linkedImageNumber) - 1)).setImageName (linkedImageName);
					((ImagePart) imageParts.get (Integer.parseInt (linkedImageNumber) - 1)).clearColor ();
				}
			} catch (Exception e) {
				e.printStackTrace ();
				StringBuilder sb = new StringBuilder ();
				for (int i = 0; i < imageParts.size (); i++) {
					sb.append (((ImagePart) imageParts.get (i)).getImageName ());
					if (i + 1 < imageParts.size ()) {
						sb.append (" : ");
					}
				}

				HashMap<String, Object> reportParameters = new HashMap<> ();
				reportParameters.put ("Application", "albetra.girls_monsters_cartoon_anime.avatarsmaker");
				reportParameters.put ("Version", "1.0.2 - 2");

				reportParameters.put ("Current layer", currentLayer);
				reportParameters.put ("Current name", imageName);

				reportParameters.put ("Exception", e.getClass ().getSimpleName ());
				reportParameters.put ("Error message", e.getMessage ());

				reportParameters.put ("Images list", sb.toString ());
				YandexMetrica.reportEvent ("UpdateLayer set image", reportParameters);
				return;
			}
		}
		// Reached only when no branch failed: the layers are persisted first and then rendered.
		PreferenceStore.getInstance ().saveState (imageParts);
		renderAvatarImage ();
	}

	/**
	 * Chooses the profile layout from the purchased product ids. The one-time purchase takes
	 * priority over the yearly subscription, and with neither, the upgrade options are shown and
	 * the rate button is hidden.
	 */
	public final void updateSubscriptionViews () {
		ArrayList items = new ArrayList<> (PreferenceStore.getInstance ().getBoughtSkus ());
		if (items.contains ("unlimited_one_time")) {
			profileOneTimeDesc1Layout.setVisibility (View.GONE);
			profileOneTimeDesc2Layout.setVisibility (View.GONE);
			profileYearLayout.setVisibility (View.GONE);
			rateButtonLayout.setVisibility (View.VISIBLE);
			profileOneTimeButton.setVisibility (View.GONE);
			subManagementButton.setVisibility (View.GONE);

		} else if (items.contains ("sub_unlimited_yearly")) {
			profileOneTimeDesc1Layout.setVisibility (View.GONE);
			profileOneTimeDesc2Layout.setVisibility (View.VISIBLE);
			profileYearLayout.setVisibility (View.GONE);
			rateButtonLayout.setVisibility (View.GONE);
			profileOneTimeButton.setVisibility (View.VISIBLE);
			subManagementButton.setVisibility (View.VISIBLE);
		} else {
			profileOneTimeDesc1Layout.setVisibility (View.VISIBLE);
			profileOneTimeDesc2Layout.setVisibility (View.GONE);
			profileYearButton.setVisibility (View.VISIBLE);
			rateButtonLayout.setVisibility (View.GONE);
			profileOneTimeButton.setVisibility (View.VISIBLE);
			subManagementButton.setVisibility (View.VISIBLE);
		}
	}

	@Override
	public final boolean dispatchTouchEvent (MotionEvent event) {
		if (event.getAction () == MotionEvent.ACTION_DOWN) {
			lastTouchTime = System.currentTimeMillis ();
		} else if (event.getAction () == MotionEvent.ACTION_UP && System.currentTimeMillis () - lastTouchTime < 200) {
			// начинаем анимацию нажатия
			int xCoord = (int) event.getX ();
			int yCoord = (int) event.getY ();
			// Running out of memory while creating the animation view is swallowed, so only the
			// visual effect is lost.
			try {
				ImageView animImage = new ImageView (this);
				animImage.setVisibility (View.INVISIBLE);
				animImage.setId (ViewCompat.generateViewId ());
				// The animation view is 70 dp square, and ImageViewStartRunnable positions and
				// starts it after the view has been laid out.
				int imageSizePx = ShareUtils.dpToPixels (this, 70);
				animImage.setLayoutParams (new RelativeLayout.LayoutParams (imageSizePx, imageSizePx));
				animImage.setBackgroundResource (R.drawable.click_anim);
				parentLayout.addView (animImage);
				animImage.post (new ImageViewStartRunnable (this, animImage, xCoord, yCoord));
			} catch (OutOfMemoryError e) {
			}
		}
		return super.dispatchTouchEvent (event);
	}

	@Override
	public final void onActivityResult (int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			// A picked image goes to the crop activity with a fixed 1:1 ratio and request code
			// 203, and the crop result is written to the cache file "croppedimage".
			case 104: { //выбор изображения из галереи
				if (resultCode != Activity.RESULT_OK || data == null) break;
				Uri selectedImage = data.getData ();
				if (selectedImage == null) {
					Toast.makeText (getApplicationContext (), R.string.error_open_image, Toast.LENGTH_LONG).show ();
				} else {
					File file = new File (getCacheDir (), "croppedimage");
					CropImageOptions cropOptions = new CropImageOptions();
					cropOptions.aspectRatioX = 1;
					cropOptions.aspectRatioY = 1;
					cropOptions.fixAspectRatio = true;
					cropOptions.outputUri = Uri.fromFile (file);
					int cropWidth, cropHeight;
					// Both sides of the output use the same screen dimension: width in portrait
					// and height otherwise. A 1080x2340 portrait screen gives 1080x1080, and in
					// landscape, where the height is 1080, it gives 1080x1080 too.
					if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cropWidth = screenWidth;
					} else {
						cropWidth = screenHeight;
					}
					if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cropHeight = screenWidth;
					} else {
						cropHeight = screenHeight;
					}
					cropOptions.outputWidth = cropWidth;
					cropOptions.outputHeight = cropHeight;
					// validate runs after all options are set and before they are packed into the
					// bundle.
					cropOptions.validate ();

					Intent intent = new Intent ();
					intent.setClass (this, CropImageActivity.class);
					Bundle bundle = new Bundle ();
					bundle.putParcelable ("CROP_IMAGE_EXTRA_SOURCE", selectedImage);
					bundle.putParcelable ("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
					intent.putExtra ("CROP_IMAGE_EXTRA_BUNDLE", bundle);
					startActivityForResult (intent, 203);
				}
				break;
			}

			case 107: { //захват экрана
				// On Q and later the raw result, even a cancelled one, is forwarded to the
				// recorder service. Below Q, only an OK result with data creates the projection
				// and starts recording.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						Intent intent = new Intent (MainActivity.this, ScreenRecorderService.class);
						intent.setAction ("RECORDER_PARSE_INTENT");
						intent.putExtra ("RECORDER_CODE", resultCode);
						intent.putExtra ("RECORDER_DATA", data);
						ContextCompat.startForegroundService (MainActivity.this, intent);
					} else {
						if (resultCode == Activity.RESULT_OK && data != null) {
							screenRecorder.projection = screenRecorder.projectionManager.getMediaProjection (resultCode, data);
							// начинаем запись
							screenRecorder.startRecording ();
						}
					}
				}
				break;
			}

			// Saves lastVideoPath into a folder tree picked by the user. Persistable read and
			// write permission is taken on the tree before a file is created in it.
			case 108: { // функция выбора файла
				if (resultCode != Activity.RESULT_OK || data == null) break;
				String path = lastVideoPath;
				if (data.getData () == null) break;
				if (path == null) {
					Toast.makeText (MainActivity.this, R.string.error_saving_video, Toast.LENGTH_LONG).show ();
					break;
				}
				Uri treeUri = data.getData ();
				DocumentFile docDir = DocumentFile.fromTreeUri (this, treeUri);
				if (docDir == null) {
					Toast.makeText (MainActivity.this, R.string.error_saving_video, Toast.LENGTH_LONG).show ();
					break;
				}
				grantUriPermission (getPackageName (), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getContentResolver ().takePersistableUriPermission (treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				// The new document is named after the last path segment of the video, so
				// "/x/video/clip.mp4" becomes "clip.mp4".
				int pos = path.lastIndexOf ("/");
				String name = path.substring (pos + 1);
				DocumentFile docFile = docDir.createFile ("video/mp4", name);
				if (docFile == null) {
					Toast.makeText (MainActivity.this, R.string.error_saving_video, Toast.LENGTH_LONG).show ();
					break;
				}
				// сохраняем видео
				ParcelFileDescriptor pfd = null;
				FileOutputStream fileOutputStream = null;
				FileInputStream fileInputStream = null;
				try {
					pfd = getContentResolver ().openFileDescriptor (docFile.getUri (), "w");
					fileOutputStream = new FileOutputStream (pfd.getFileDescriptor ());
					fileInputStream = new FileInputStream (path);
					// The copy uses a 1 KB buffer and stops when read returns -1 at end of file;
					// the success toast only shows when the whole copy finished without an
					// IOException.
					byte[] buffer = new byte[1024];
					int count;
					while ((count = fileInputStream.read (buffer)) > 0) {
						fileOutputStream.write (buffer, 0, count);
					}
					Toast.makeText (MainActivity.this, getString (R.string.file_saved_successfully), Toast.LENGTH_LONG).show ();
				} catch (IOException e) {
					e.printStackTrace ();
					Toast.makeText (MainActivity.this, R.string.error_saving_video, Toast.LENGTH_LONG).show ();
				} finally {
					try {
						if (pfd != null) pfd.close ();
						if (fileInputStream != null) fileInputStream.close ();
						if (fileOutputStream != null) {
							fileOutputStream.flush ();
							fileOutputStream.close ();
						}
					} catch (IOException e) {
						e.printStackTrace ();
					}
				}
				break;
			}

			// Renders the current layers again and writes them as a PNG into the picked folder,
			// named by the same day-month-year-hour-minute-second pattern as saveImageToGallery.
			case 109: { // сохранение изображения в галерею
				if (resultCode != Activity.RESULT_OK || data == null || data.getData () == null) break;
				Bitmap bitmap = ShareUtils.renderParts (this, imageParts, screenWidth, screenHeight, screenOrientation);
				if (bitmap == null) {
					Toast.makeText (getApplicationContext (), R.string.error_save_file, Toast.LENGTH_LONG).show ();
					break;
				}
				Uri treeUri = data.getData ();
				DocumentFile docDir = DocumentFile.fromTreeUri (this, treeUri);
				if (docDir == null) {
					Toast.makeText (getApplicationContext (), R.string.error_save_file, Toast.LENGTH_LONG).show ();
					break;
				}
				grantUriPermission (getPackageName (), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getContentResolver ().takePersistableUriPermission (treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Date time = Calendar.getInstance ().getTime ();
				String fileName = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.getDefault ()).format (time) + ".png";
				DocumentFile docFile = docDir.createFile ("image/png", fileName);
				if (docFile == null) {
					Toast.makeText (getApplicationContext (), R.string.error_save_file, Toast.LENGTH_LONG).show ();
					break;
				}
				ParcelFileDescriptor pfd = null;
				FileOutputStream fileOutputStream = null;
				try {
					pfd = getContentResolver ().openFileDescriptor (docFile.getUri (), "w");
					fileOutputStream = new FileOutputStream (pfd.getFileDescriptor ());
					bitmap.compress (Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					Toast.makeText (getApplicationContext (), R.string.file_saved_successfully, Toast.LENGTH_LONG).show ();
				} catch (IOException e) {
					e.printStackTrace ();
					Toast.makeText (getApplicationContext (), R.string.error_save_file, Toast.LENGTH_LONG).show ();
				} finally {
					try {
						if (pfd != null) pfd.close ();
						if (fileOutputStream != null) {
							fileOutputStream.flush ();
							fileOutputStream.close ();
						}
					} catch (IOException e) {
						e.printStackTrace ();
					}
				}
				break;
			}

			// The camera returns a bitmap in the "data" extra, which is saved as the cache file
			// "capturedphoto" and then cropped with the same square options as a picked image.
			case 106: { //получение фотографии с камеры
				if (resultCode == RESULT_OK && data != null && data.getExtras () != null) {
					File outFile = new File (getCacheDir (), "capturedphoto");
					Bitmap cameraBitmap = (Bitmap) data.getExtras ().get ("data");
					if (cameraBitmap != null) {
						try {
							FileOutputStream fileOutputStream = new FileOutputStream (outFile);
							cameraBitmap.compress (Bitmap.CompressFormat.PNG, 100, fileOutputStream); // Сохранение файла
							fileOutputStream.close ();
						} catch (IOException | NullPointerException e) {
							e.printStackTrace ();
						}
					}

					Uri inputFile = Uri.fromFile (new File (getCacheDir (), "capturedphoto"));
					CropImageOptions cropOptions = new CropImageOptions();
					cropOptions.aspectRatioX = 1;
					cropOptions.aspectRatioY = 1;
					cropOptions.fixAspectRatio = true;
					cropOptions.outputUri = Uri.fromFile (new File (getCacheDir (), "croppedimage"));
					int cropWidth, cropHeight;
					if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cropWidth = screenWidth;
					} else {
						cropWidth = screenHeight;
					}
					if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cropHeight = screenWidth;
					} else {
						cropHeight = screenHeight;
					}
					cropOptions.outputWidth = cropWidth;
					cropOptions.outputHeight = cropHeight;
					cropOptions.validate ();

					Intent intent = new Intent ();
					intent.setClass (this, CropImageActivity.class);
					Bundle bundle = new Bundle ();
					bundle.putParcelable ("CROP_IMAGE_EXTRA_SOURCE", inputFile);
					bundle.putParcelable ("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
					intent.putExtra ("CROP_IMAGE_EXTRA_BUNDLE", bundle);
					startActivityForResult (intent, 203);
				}
				break;
			}

			// A URI containing "wallpaper" sends the cropped output to WallpaperManager. Any other
			// URI makes the crop the new layer 0 image through updateLayer, which then saves and
			// renders.
			case 203: { //обрезка изображения
				CropImage.ActivityResult result;
				if (data != null) {
					result = data.getParcelableExtra ("CROP_IMAGE_EXTRA_RESULT"); // получаем вырезанный фрагмент
				} else {
					result = null;
				}

				Uri resultUri;
				if (resultCode == Activity.RESULT_OK && result != null && (resultUri = result.getOriginalUri ()) != null) {

					if (resultUri.toString ().contains ("wallpaper")) { // отправка в качестве обоев

						WallpaperManager wallpaperManager = (WallpaperManager) getSystemService (Context.WALLPAPER_SERVICE);
						if (wallpaperManager != null) {
							InputStream inputStream = null;
							Bitmap wallpaperBitmap = null;
							try {
								// The wallpaper is decoded from the cropped output URI, not from
								// the original URI.
								inputStream = getContentResolver ().openInputStream (result.getUri ());
								wallpaperBitmap = BitmapFactory.decodeStream (inputStream);
							} catch (IOException e) {
								e.printStackTrace ();
								wallpaperBitmap = null;
							} finally {
								if (inputStream != null) try {
									inputStream.close ();
								} catch (IOException e) {
									e.printStackTrace ();
								}
							}
							if (wallpaperBitmap == null) {
								Toast.makeText (getApplicationContext (), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show ();
								return;
							}
							try {
								wallpaperManager.setBitmap (wallpaperBitmap);
								Toast.makeText (getApplicationContext (), R.string.wallpaper_set, Toast.LENGTH_LONG).show ();
							} catch (IOException e) {
								e.printStackTrace ();
								Toast.makeText (getApplicationContext (), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show ();
							}
						}
					} else {
						// The "maincroppedimage" cache entry is evicted before layer 0 is set to
						// "croppedimage", so the next render does not reuse that entry.
						imageCache.remove ("maincroppedimage");
						updateLayer (0, "croppedimage");
					}
				} else if (resultCode == 204 && result != null) {
					Exception error = result.getError ();
					if (error != null) {
						Toast.makeText (getApplicationContext (), getString (R.string.error_set_wallpaper, error), Toast.LENGTH_LONG).show ();
					}
				}
				break;
			}

			default:
				break;
		}

		super.onActivityResult (requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed () {
		switch (screenState) {
			case SCREEN_STATE_SETTINGS:
			case SCREEN_STATE_GALLERY:
				showMainScreen ();
				break;
			case SCREEN_STATE_PREMIUM:
			case SCREEN_STATE_PROFILE:
				if (previousScreenState != SCREEN_STATE_SETTINGS) {
					showMainScreen ();
				} else {
					heartImage.clearAnimation ();
					screenState = SCREEN_STATE_SETTINGS;
					updateScreenVisibility ();
				}
				previousScreenState = -1;
				break;
			default:
				// Without a network the app finishes at once. Otherwise the launch count's parity
				// picks the rate dialog (even) or the apps dialog (odd); neither dialog finishes
				// the activity by itself.
				if (!ShareUtils.isNetworkAvailable (this)) {
					finish ();
				} else if (appStartedCount % 2 == 0) {
					if (!isFinishing ()) {
						AlertDialog.Builder builder = new AlertDialog.Builder (this);
						View view = LayoutInflater.from (this).inflate (R.layout.dialog_exit_rate, null, false);
						builder.setView (view);
						final AlertDialog dialog = builder.create ();
						dialog.show ();

						dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

						// растягиваем диалоговое окно на половину экрана
						Rect displayRectangle = new Rect();
						this.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
						Window win = dialog.getWindow ();
						int orientation = this.getResources ().getConfiguration ().orientation;
						// These dialogs take 80% of the visible width in portrait and 60% in
						// landscape.
						double widthFactor = (orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8 : 0.6);
						win.setLayout ((int) (displayRectangle.width () * widthFactor), ViewGroup.LayoutParams.WRAP_CONTENT);
						win.setGravity (Gravity.CENTER);

						final TextView yes = view.findViewById (R.id.tv_dialog_rate_yes);
						final TextView rate = view.findViewById (R.id.tv_dialog_rate);

						rate.setOnClickListener (new DismissClickListener (this, dialog));
						yes.setOnClickListener (new ExitDialogClickListener (this, dialog));
					}
				} else {
					if (!isFinishing ()) { // создаем диалоговое окно
						AlertDialog.Builder builder = new AlertDialog.Builder (this);
						View view = LayoutInflater.from (this).inflate (R.layout.dialog_exit_apps, null, false);
						builder.setView (view);
						final AlertDialog dialog = builder.create ();
						dialog.show ();

						dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

						// растягиваем диалоговое окно на половину экрана
						Rect displayRectangle = new Rect();
						this.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
						Window win = dialog.getWindow ();
						int orientation = this.getResources ().getConfiguration ().orientation;
						double widthFactor = (orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8 : 0.6);
						win.setLayout ((int) (displayRectangle.width () * widthFactor), ViewGroup.LayoutParams.WRAP_CONTENT);
						win.setGravity (Gravity.CENTER);

						final TextView cancelButton = view.findViewById (R.id.tv_dialog_apps_cancel);
						final TextView installButton = view.findViewById (R.id.tv_dialog_apps_install);

						installButton.setOnClickListener (new MarketLinkClickListener (this, dialog));
						cancelButton.setOnClickListener (new CancelClickListener (this, dialog));
					}
				}
				break;
		}
	}

	@Override
	public final void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_main);
		ActivityManager activityManager = (ActivityManager) getSystemService (Context.ACTIVITY_SERVICE);
		int memoryClass = activityManager.getMemoryClass ();
		// One eighth of the process memory class converted to bytes: a memory class of 192 gives
		// 25165824.
		final int cacheSize = memoryClass * 1048576 / 8;
		imageCache = new ImageCallback (cacheSize);
		thumbnailLoader = new ThumbnailLoader<> (this,
				new Handler (this.getMainLooper ()),
				imageCache,
				(int) getResources ().getDimension (R.dimen.recycler_image_width),
				(int) getResources ().getDimension (R.dimen.recycler_image_height));

		thumbnailLoader.callback = thumbnailListener;
		thumbnailLoader.start ();
		thumbnailLoader.getLooper ();
		ConsentChecker.initialize (this);

		// наполнение списка разблокированных частей
		ArrayList unlockedParts = PreferenceStore.getInstance ().getUnlockedParts ();
		boolean unlockedPartsChanged = false;
		// On first run each group contributes its first ten parts, or all of them if it has fewer:
		// a group of 25 adds 10 and a group of 6 adds 6.
		if (unlockedParts.size () == 0) {
			for (int i = 0; i < App.items.size (); i++) {
				ArrayList imageList = new ArrayList<> ();
				List<String> items = ((ImageItem) App.items.get (i)).items;
				for (int j = 0; j < Math.min (items.size (), 10); j++) {
					imageList.add (items.get (j));
				}
				unlockedParts.addAll (imageList);
			}
			PreferenceStore.getInstance ().saveUnlockedParts (unlockedParts);
		} else {
			// On later runs the marker entries that showPartsList puts in front are removed if
			// they were stored, and the list is saved only when something was actually removed.
			if (unlockedParts.contains ("image background")) {
				unlockedParts.remove ("image background");
				unlockedPartsChanged = true;
			}
			if (unlockedParts.contains ("color")) {
				unlockedParts.remove ("color");
				unlockedPartsChanged = true;
			}
			if (unlockedParts.contains ("delete")) {
				unlockedParts.remove ("delete");
				unlockedPartsChanged = true;
			}
			if (unlockedPartsChanged) {
				PreferenceStore.getInstance ().saveUnlockedParts (unlockedParts);
			}
		}

		// подсчитываем количество запусков
		appStartedCount = PreferenceStore.getInstance ().getInt (0, "PREF_APP_STARTED") + 1;
		PreferenceStore.getInstance ().putInt (appStartedCount, "PREF_APP_STARTED");

		// определяем ширину и высоту экрана
		DisplayMetrics displayMetrics = new DisplayMetrics ();
		getWindowManager ().getDefaultDisplay ().getMetrics (displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		screenOrientation = getResources ().getConfiguration ().orientation;

		// загружаем сохраненные изображения
		PreferenceStore prefs = PreferenceStore.getInstance ();
		ArrayList loadedImages = new ArrayList<> ();
		// Saved slots are stored as Base64 text of a serialized Java List. Any decode or type
		// failure leaves an empty list, which falls through to creating empty slots.
		String serializedImages = prefs.prefs.getString ("PREF_SAVED_IMAGES", "");
		if (!TextUtils.isEmpty (serializedImages)) {
			List storedImages = new ArrayList<> ();
			try {
				byte[] bytes = Base64.decode (serializedImages, 0);
				ByteArrayInputStream stream = new ByteArrayInputStream (bytes);
				storedImages = (List) new ObjectInputStream (stream).readObject ();
			} catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
				e.printStackTrace ();
			}
			loadedImages = new ArrayList<> (storedImages);
		}
		savedImages = loadedImages;
		// With nothing restored, PREF_SAVED_COUNT empty slots are created (4 by default) and
		// persisted immediately.
		if (loadedImages.size () == 0) {
			for (int i = 0; i < PreferenceStore.getInstance ().getInt (4, "PREF_SAVED_COUNT"); i++) {
				savedImages.add (new ArrayList ());
			}

			PreferenceStore.getInstance ().saveSavedImages (savedImages);
		}

		// экраны приложения
		mainView = findViewById (R.id.include_main);
		settingsView = findViewById (R.id.include_settings);
		galleryView = findViewById (R.id.include_gallery);
		menuView = findViewById (R.id.include_menu);
		premiumView = findViewById (R.id.include_premium);
		profileView = findViewById (R.id.include_profile);

		adContainer = findViewById (R.id.ad_view);
		parentLayout = findViewById (R.id.parent_layout);
		mainImage = findViewById (R.id.image_main);

		mainMenuLeftOpenButton = findViewById (R.id.ivMainMenuLeftOpen);
		mainMenuLeft = findViewById (R.id.mainMenuLeft);

		mainMenuRightOpenButton = findViewById (R.id.ivMainMenuRightOpen);
		mainMenuRight = findViewById (R.id.mainMenuRight);

		ImageView mainPurchasesButton = findViewById (R.id.iv_purchases);
		ImageView mainRateButton = findViewById (R.id.iv_rate);

		ImageView colorCloseBtn = findViewById (R.id.iv_color_close);
		colorLayout = findViewById (R.id.color_layout);
		paletteLayout = findViewById (R.id.palette_layout);
		partsLayout = findViewById (R.id.parts_layout);
		ColorPickerView colorPickerView = findViewById (R.id.color_picker_view);

		ImageView resetButton = findViewById (R.id.iv_reset);
		ImageView saveButton = findViewById (R.id.iv_save);
		ImageView shareButton = findViewById (R.id.iv_share);

		randomButton = findViewById (R.id.iv_random);
		ImageView settingsButton = findViewById (R.id.iv_settings);

		screenRecordButton = findViewById (R.id.iv_screen_record);
		ImageView galleryButton = findViewById (R.id.iv_gallery);
		ImageView wallpaperButton = findViewById (R.id.iv_wallpaper);

		// связываем палитру с ползунком яркости
		BrightnessSlideBar brightnessSlideBar = findViewById (R.id.brightness_slide);
		colorPickerView.attachBrightnessSlider (brightnessSlideBar);

		randomButton.setOnClickListener (new MainActivityActionClickListener (0, this));
		mainPurchasesButton.setOnClickListener (new PriceRefreshClickListener (this));
		shareButton.setOnClickListener (new ShareImageClickListener (this, 1));
		saveButton.setOnClickListener (new MultiActionClickListener (1, this));
		wallpaperButton.setOnClickListener (new WallpaperSetClickListener (this));
		resetButton.setOnClickListener (new TextActionClickListener (0, this));
		colorCloseBtn.setOnClickListener (new ViewToggleClickListener (this, 1));
		colorPickerView.setColorListener (new PaletteColorListener (this));

		// настройки
		settingsButton.setOnClickListener (new DialogClickListener (1, this));

		// галерея
		galleryButton.setOnClickListener (new MainClickListener (1, this));

		mainRateButton.setOnClickListener (new SubscriptionDialogClickListener (this, 0));

		// запись видео с экрана
		screenRecordButton.setOnClickListener (new StoreSubscriptionClickListener (this, 0));

		screenRecordButton.setVisibility (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);

		// The side menus are anchored to the main image: the left menu's end to the image's start
		// and the right menu's start to the image's end. -1 is ConstraintLayout's unset value and
		// drops each menu's anchor to the parent edge.
		ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) mainMenuLeft.getLayoutParams ();
		leftParams.endToStart = mainImage.getId ();
		leftParams.startToStart = -1;
		mainMenuLeft.setLayoutParams (leftParams);
		mainMenuLeft.requestLayout ();

		ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) mainMenuRight.getLayoutParams ();
		rightParams.startToEnd = mainImage.getId ();
		rightParams.endToEnd = -1;
		mainMenuRight.setLayoutParams (rightParams);
		mainMenuRight.requestLayout ();

		mainMenuLeftOpenButton.setImageDrawable (ResourcesCompat.getDrawable (getResources (), R.drawable.ic_main_menu_expand, getTheme ()));
		mainMenuRightOpenButton.setImageDrawable (ResourcesCompat.getDrawable (getResources (), R.drawable.ic_main_menu_collapse, getTheme ()));

		mainMenuLeftOpenButton.setOnClickListener (new SlideMenuClickListener (this));
		mainMenuRightOpenButton.setOnClickListener (new SlideToggleClickListener (this));

		////////////////////////////// настройки ///////////

		LinearLayout playSounds = findViewById (R.id.btn_settings_play_sounds);
		screenRecordSettingsButton = findViewById (R.id.iv_screen_record_settings);
		// The settings and gallery record buttons stay hidden until the "RECORDER_STARTED"
		// broadcast shows them.
		screenRecordSettingsButton.setVisibility (View.GONE);
		debugModeButton = findViewById (R.id.btn_settings_debug_mode);

		TextView versionText = findViewById (R.id.tv_version);
		playSoundsCheckBox = findViewById (R.id.cb_settings_play_sounds);
		CheckBox debugModeCheckBox = findViewById (R.id.cb_settings_debug_mode);

		ImageView settingsBackButton = findViewById (R.id.iv_settings_toolbar_back);
		LinearLayout spanCountButton = findViewById (R.id.btn_span_count);
		LinearLayout  shareApp = findViewById (R.id.btn_share_app);
		LinearLayout  rateApp = findViewById (R.id.btn_rate_app);
		LinearLayout settingsPurchasesButton = findViewById (R.id.btn_purchases);
		spanCountText = findViewById (R.id.tv_span_count);

		settingsBackButton.setOnClickListener (new ActivityClickListener (this));
		spanCountButton.setOnClickListener (new DialogClickListener (0, this));
		rateApp.setOnClickListener (new MainClickListener (0, this));
		shareApp.setOnClickListener (new ShareAppOrStartClickListener (this, 0));
		settingsPurchasesButton.setOnClickListener (new TaggedMainClickListener (0, this));
		playSounds.setOnClickListener (new TaggedMainNavClickListener (this, 0));
		playSoundsCheckBox.setOnClickListener (new TaggedMainActionClickListener (this, 0));
		debugModeCheckBox.setOnClickListener (new DebugModeClickListener (debugModeCheckBox));
		debugModeButton.setOnClickListener (new DebugModeOrBackClickListener (debugModeCheckBox, 0));

		// The label shows the version name followed by the build number in parentheses.
		versionText.setText (String.format (Locale.getDefault (), "%s (%d)", "1.0.2", Integer.valueOf (2)));
		versionText.setOnClickListener (new CodeUnlockClickListener (this));

		playSoundsCheckBox.setChecked (PreferenceStore.getInstance ().getBoolean ("PREF_PLAY_SOUNDS", true));
		debugModeCheckBox.setChecked (PreferenceStore.getInstance ().getBoolean ("PREF_DEBUG_MODE", false));
		screenRecordSettingsButton.setOnClickListener (new MainActivityClickListener (this, 0));

		////////// ГАЛЕРЕЯ ////////////////////////////////

		ImageView backButtonGallery = findViewById (R.id.iv_gallery_toolbar_back);

		screenRecordGalleryButton = findViewById (R.id.iv_screen_record_gallery);
		screenRecordGalleryButton.setVisibility (View.GONE);
		galleryRecycler = findViewById (R.id.gallery_recycler);

		backButtonGallery.setOnClickListener (new TaggedMainNavClickListener (this, 1));
		screenRecordGalleryButton.setOnClickListener (new TaggedMainActionClickListener (this, 1));

		heartImage = findViewById (R.id.ivHearth);
		TextView startButton = findViewById (R.id.btnStart);
		TextView galleryOpenButton = findViewById (R.id.btnGallery);

		startButton.setOnClickListener (new ShareAppOrStartClickListener (this, 1));

		galleryOpenButton.setOnClickListener (new TaggedMainClickListener (1, this));

		// подложка под меню
		premiumView.setOnClickListener (new NoOpClickListener ());

		// премиум

		ImageView premiumCloseButton = findViewById (R.id.ivPremiumClose);
		premiumWeekCostText = findViewById (R.id.tvPremiumWeekCost);
		premiumYearCostText = findViewById (R.id.tvPremiumYearCost);
		premiumOneTimeCostText = findViewById (R.id.tvPremiumOneTimeCost);
		premiumWeekButton = findViewById (R.id.btnPremiumWeek);
		premiumYearButton = findViewById (R.id.btnPremiumYear);
		premiumOneTimeButton = findViewById (R.id.btnPremiumOneTime);
		FrameLayout premiumBuyLayout = findViewById (R.id.btnPremiumBuy);
		TextView premiumBuyText = findViewById (R.id.tvPremiumBuy);

		premiumCloseButton.setOnClickListener (new ShareImageClickListener (this, 0));
		premiumWeekButton.setOnClickListener (new WeeklySubscriptionClickListener (this, premiumBuyText));
		premiumYearButton.setOnClickListener (new SubscriptionOptionClickListener (this, 1, premiumBuyText));
		premiumOneTimeButton.setOnClickListener (new OneTimePurchaseClickListener (this, 1, premiumBuyText));
		premiumBuyLayout.setOnClickListener (new ViewToggleClickListener (this, 0));

		// Simulates a tap so the weekly option starts out selected and its listener updates
		// premiumBuyText.
		premiumWeekButton.performClick ();

		// профиль

		profileView.setOnClickListener (new NoOpClickListener ());

		ImageView profileClose = findViewById (R.id.ivProfileClose);
		profileOneTimeDesc1Layout = findViewById (R.id.profileOneTimeDesc1);
		profileOneTimeDesc2Layout = findViewById (R.id.profileOneTimeDesc2);
		profileYearLayout = findViewById (R.id.profileYearDesc);
		profileOneTimeDesc2Text = findViewById (R.id.tvProfileOneTimeDesc2);
		profileOneTimeDesc3Text = findViewById (R.id.tvProfileOneTimeDesc3);
		profileYearDesc2Text = findViewById (R.id.tvProfileYearDesc2);
		profileYearDesc3Text = findViewById (R.id.tvProfileYearDesc3);
		profileYearDesc4Text = findViewById (R.id.tvProfileYearDesc4);
		rateButtonLayout = findViewById (R.id.btnProfileRate);
		profileYearButton = findViewById (R.id.btnProfileYear);
		profileOneTimeButton = findViewById (R.id.btnProfileOneTime);
		subManagementButton = findViewById (R.id.btnProfileSubManagement);

		profileClose.setOnClickListener (new DebugModeOrBackClickListener (this, 1));
		rateButtonLayout.setOnClickListener (new MainActivityClickListener (this, 1));
		profileYearButton.setOnClickListener (new MainActivityActionClickListener (1, this));
		profileOneTimeButton.setOnClickListener (new SubscriptionDialogClickListener (this, 1));
		subManagementButton.setOnClickListener (new StoreSubscriptionClickListener (this, 1));

		// The pre-Q recorder is created only in this SDK range; onDestroy and releaseResources use
		// the same range before touching it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// инициализируем класс записи видео
			screenRecorder = new ScreenRecorder (this, new ActivityListener (this));
		}

		masterRecycler = findViewById (R.id.recyclerViewMaster);
		masterRecycler.setItemAnimator (null);
		slaveRecycler = findViewById (R.id.recyclerViewSlave);
		slaveRecycler.setItemAnimator (null);
		// The slave grid uses the stored span count, with a default of 4.
		slaveRecycler.setLayoutManager (new GridLayoutManager (this, PreferenceStore.getInstance ().getInt (4, "PREF_SPAN_COUNT")));

		Intent intent = getIntent ();
		// A "WIDGET_OPEN" launch goes straight to the main screen. Its string list extra becomes
		// the layer list and is saved; without the extra, the saved state is used, or the default
		// avatar when that is empty.
		if (intent.getAction () != null && intent.getAction ().equals ("WIDGET_OPEN")) {
			showMainScreen ();
			imageParts = new ArrayList<> ();
			List partNames = intent.getStringArrayListExtra ("WIDGET_OPEN");
			if (partNames == null) {
				imageParts = new ArrayList<> (PreferenceStore.getInstance ().getSavedState ());
				if (imageParts.size () <= 0) {
					loadDefaultAvatar ();
				}
			} else {
				for (Object value : partNames) {
					imageParts.add (new ImagePart ((String) value));
				}
				PreferenceStore.getInstance ().saveState (imageParts);
			}
		} else {
			// A normal launch shows the menu, with the heart hidden until ButtonAnimationRunnable
			// runs after the first layout pass.
			screenState = SCREEN_STATE_MENU;
			updateScreenVisibility ();

			// устанавливаем анимацию появления сердечка
			heartImage.clearAnimation ();
			heartImage.setVisibility (View.INVISIBLE);

			// после загрузки активити отображаем анимацию, когда отрендерится ImageView
			heartImage.post (new ButtonAnimationRunnable (this));

			imageParts = new ArrayList<> (PreferenceStore.getInstance ().getSavedState ());

			if (imageParts.size () <= 0) {
				loadDefaultAvatar ();
			}
		}
		// This first render runs synchronously on the UI thread, so the avatar is on screen before
		// any background render has finished.
		mainImage.setImageBitmap (ShareUtils.renderParts (this, imageParts, screenWidth, screenHeight, screenOrientation));

		/////////////////// инициализация списка частей
		ArrayList groupPreviews = new ArrayList<> ();
		for (int i = 0; i < App.items.size (); i++) {
			groupPreviews.add (((ImageItem) App.items.get (i)).preview);
		}

		// The master list shows one preview per group, and showPartsList then fills the slave list
		// for selectedIndex 0.
		masterRecycler.setAdapter (new PartsAdapter (groupPreviews, this, 0, false, imageCache, -1));
		showPartsList ();

		// инициализируем класс покупок
		BillingHolder holder = BillingHolder.instance;
		// Double-checked creation keeps a single BillingManager even if several threads reach this
		// point at once.
		if (BillingManager.instance == null) {
			synchronized (BillingManager.class) {
				if (BillingManager.instance == null) {
					BillingManager.instance = new BillingManager (this);
				}
			}
		}
		holder.billingManager = BillingManager.instance;
		attachBillingListener ();

		// инициализируем рекламу
		// The ad host is set again in onResume, because releaseResources clears it on every pause.
		getLifecycle ().addObserver (AdmobAds.getInstance (getApplicationContext ()));
		adContainer.removeAllViews ();
		AdmobAds.getInstance (getApplicationContext ()).host = adListener;
		// Banner and rewarded ads are loaded only without PREF_PREMIUM_ACTIVE, while the
		// interstitial is always loaded.
		if (!PreferenceStore.getInstance ().getBoolean ("PREF_PREMIUM_ACTIVE", false)) {
			AdmobAds.getInstance (getApplicationContext ()).loadBanner (this);
		}
		ConsentChecker.loadInterstitial (this);
		if (!PreferenceStore.getInstance ().getBoolean ("PREF_PREMIUM_ACTIVE", false)) {
			AdmobAds.getInstance (this).loadRewarded (this);
		}
	}

	// назначаем обработчик покупок и доставляем отложенное событие
	private void attachBillingListener () {
		BillingManager manager = BillingHolder.instance.billingManager;
		if (manager != null) {
			if (manager.listener == null) {
				manager.listener = billingListener;
			}
			if (manager.pendingUiUpdate) {
				BillingListener listener = (BillingListener) manager.listener;
				Activity activity = listener.activity;
				if (!activity.isFinishing ()) {
					activity.runOnUiThread (new CallbackRunnable (1, listener));
				}
				manager.pendingUiUpdate = false;
			}
		}
	}

	@Override
	public final void onDestroy () {
		if (thumbnailLoader != null) {
			thumbnailLoader.callback = null;
			thumbnailLoader.handler.removeMessages (0);
			thumbnailLoader.queue.clear ();
			thumbnailLoader.quit ();
		}

		imageCache.evictAll ();
		releaseResources ();
		BillingManager billingManager = BillingHolder.instance.billingManager;
		if (billingManager != null) {
			com.android.billingclient.api.a_2 billingClient = billingManager.billingClient;
			// After the two calls on the client, the field is set to null so the next onResume
			// builds a fresh client.
			if (billingClient != null && billingClient.b ()) {
				billingManager.billingClient.a ();
				billingManager.billingClient = null;
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			MediaRecorder recorder = screenRecorder.recorder;
			if (recorder != null) recorder.release ();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Any files left in the cache "video" folder are deleted when the activity is
			// destroyed.
			File videoDir = new File (getCacheDir (), "video");
			if (videoDir.exists () && videoDir.listFiles () != null && videoDir.listFiles ().length > 0) {
				for (File file: videoDir.listFiles ()) {
					file.delete ();
				}
			}
		}
		super.onDestroy ();
	}

	@Override
	public final void onPause () {
		// если выход из активити, то загрузка не будет пересоздана
		if (thumbnailLoader != null) {
			thumbnailLoader.callback = null;
			thumbnailLoader.handler.removeMessages (0);
			thumbnailLoader.queue.clear ();
		}

		releaseResources ();
		super.onPause ();
	}

	@Override
	public final void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			case 101: //сохранение изображения
				if (grantResults.length > 0 && grantResults [0] == 0) {
					saveImageToGallery ();
				} else {
					Toast.makeText (getApplicationContext (), R.string.error_permission, Toast.LENGTH_LONG).show ();
				}
				break;

			case 102: //сохранение видео
				if (grantResults.length > 0 && grantResults [0] == 0) {
					ShareUtils.saveVideo (MainActivity.this, lastVideoPath);
				} else {
					Toast.makeText (getApplicationContext (), R.string.error_permission, Toast.LENGTH_LONG).show ();
				}
				break;

			case 103: //открытие изображения из галереи
				if (grantResults.length > 0 && grantResults [0] == 0) {
					openImagePicker ();
				} else {
					Toast.makeText (getApplicationContext (), R.string.error_permission, Toast.LENGTH_LONG).show ();
				}
				break;

			case 105: //открытие фотографии с камеры
				if (grantResults.length > 0 && grantResults [0] == 0) {
					startCameraCapture ();
				} else {
					Toast.makeText (getApplicationContext (), R.string.error_permission, Toast.LENGTH_LONG).show ();
				}
				break;

			default:
				break;
		}
		super.onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	@Override
	public final void onResume () {
		super.onResume ();
		if (thumbnailLoader != null) {
			thumbnailLoader.callback = thumbnailListener;
		}
		attachBillingListener ();

		// переподключаем клиент покупок
		BillingManager billingManager = BillingHolder.instance.billingManager;
		if (billingManager != null) {
			if (billingManager.billingClient == null) {
				(billingManager.billingClient = new com.android.billingclient.api.a_2 (this, billingManager, true)).g (billingManager);
			} else if (billingManager.connected) {
				billingManager.queryPurchases ();
			}
		}
		AdmobAds.getInstance (getApplicationContext ()).host = adListener;
		ConsentChecker.loadInterstitial (this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// A new receiver is built on each resume because releaseResources unregisters the
			// previous one on every pause.
			screenRecorderReceiver = new BroadcastReceiver () {
				@Override
				public final void onReceive (Context context, Intent intent) {
					if (intent != null && intent.getAction () != null) {
						MainActivity activity = MainActivity.this;
						switch (intent.getAction ()) {
							case "RECORDER_STARTED":
								activity.screenRecording = true;
								activity.screenRecordButton.setSelected (true);
								activity.screenRecordGalleryButton.setSelected (true);
								activity.screenRecordSettingsButton.setSelected (true);
								activity.screenRecordGalleryButton.setVisibility (View.VISIBLE);
								activity.screenRecordSettingsButton.setVisibility (View.VISIBLE);
								break;
							case "RECORDER_STOPPED":
								activity.screenRecording = false;
								if (!activity.isFinishing ()) {
									activity.screenRecordButton.setSelected (false);
									activity.screenRecordGalleryButton.setSelected (false);
									activity.screenRecordSettingsButton.setSelected (false);
									activity.screenRecordGalleryButton.setVisibility (View.GONE);
									activity.screenRecordSettingsButton.setVisibility (View.GONE);
									// When recording stops, the service puts the video path in
									// "RECORDER_DATA", and the share dialog is opened for it.
									showVideoShareDialog (activity, intent.getStringExtra ("RECORDER_DATA"));
								}
								break;
							case "RECORDER_START_ACTIVITY":
								// The service hands over the capture-consent intent, and its
								// result returns through request 107, which forwards it back to
								// the service.
								activity.startActivityForResult (intent.getParcelableExtra ("RECORDER_DATA"), 107);
								break;
							default:
								break;
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter ();
			filter.addAction ("RECORDER_STARTED");
			filter.addAction ("RECORDER_STOPPED");
			filter.addAction ("RECORDER_START_ACTIVITY");
			LocalBroadcastManager.getInstance (this).registerReceiver (screenRecorderReceiver, filter);
		}
		// A render that lost its callback during pause gets it back, so its finished bitmap still
		// reaches mainImage.
		if (currentLoadTask != null && currentLoadTask.pendingTask == null) {
			currentLoadTask.pendingTask = imageLoadCallback;
		}
		// The reward is granted here, after the activity returns to the foreground, and the flag
		// is reset so it is granted only once.
		if (pendingRateUnlock) {
			PreferenceStore.getInstance ().putBoolean ("PREF_LOCKED_ITEM_RATING", false);
			addSavedSlots ();
			pendingRateUnlock = false;
		}
	}

	@Override
	public final void onStop () {
		// если выход из активити, то загрузка не будет пересоздана
		if (thumbnailLoader != null) {
			thumbnailLoader.callback = null;
			thumbnailLoader.handler.removeMessages (0);
			thumbnailLoader.queue.clear ();
		}
		super.onStop ();
	}

	/**
	 * Recolors the selected layer and any layer linked from its name, then saves and renders.
	 * Nothing happens with no layers or when the layer has no image.
	 */
	public final void changeLayerColor (int color) {
		if (imageParts.size () == 0) {
			return;
		}
		int selectedIndexTotal = selectedIndex;
		ArrayList pendingIndices = App.pendingItemIndices;
		// selectedIndex counts groups; each pending index at or below it pushes the layer index up
		// by one. With pending [2, 5] and selectedIndex 5: 5 >= 2 gives 6, then 6 >= 5 gives 7.
		if (pendingIndices != null && pendingIndices.size () != 0 && selectedIndexTotal >= ((Integer) pendingIndices.get (0)).intValue ()) {
			for (Integer index : (ArrayList<Integer>) pendingIndices) {
				if (selectedIndexTotal >= index.intValue ()) {
					selectedIndexTotal++;
				}
			}
		}
		ImagePart selectedPart = null;
		try {
			selectedPart = (ImagePart) imageParts.get (selectedIndexTotal);
			if (selectedPart == null || selectedPart.getImageName () == null) {
				return;
			}
			selectedPart.setColor (color);
			// The linked layer gets the same color: "3.1_8.2.png" also colors index 7.
			if (selectedPart.getImageName ().contains ("_")) {
				String linkedImageName = selectedPart.getImageName ().substring (selectedPart.getImageName ().indexOf ("_") + 1);
				String linkedImageNumber = linkedImageName.substring (0, linkedImageName.indexOf ("."));
				((ImagePart) imageParts.get (Integer.parseInt (linkedImageNumber) - 1)).setColor (color);
			}
		} catch (Exception e) {
			e.printStackTrace ();
			StringBuilder sb = new StringBuilder ();
			for (int i = 0; i < imageParts.size (); i++) {
				sb.append (((ImagePart) imageParts.get (i)).getImageName ());
				if (i + 1 < imageParts.size ()) {
					sb.append (" : ");
				}
			}
			HashMap<String, Object> reportParameters = new HashMap<> ();
			reportParameters.put ("Application", "albetra.girls_monsters_cartoon_anime.avatarsmaker");
			reportParameters.put ("Version", "1.0.2 - 2");

			reportParameters.put ("Current layer", selectedIndexTotal);
			reportParameters.put ("Current name", selectedPart != null ? selectedPart.getImageName () : "-");

			reportParameters.put ("Exception", e.getClass ().getSimpleName ());
			reportParameters.put ("Error message", e.getMessage ());

			reportParameters.put ("Images list", sb.toString ());
			YandexMetrica.reportEvent ("ChangeColor set image", reportParameters);
			return;
		}
		PreferenceStore.getInstance ().saveState (imageParts);
		renderAvatarImage ();
	}

	/**
	 * In the gallery, two empty slots are added and PREF_SAVED_COUNT grows by two (4 becomes 6),
	 * with a DispatchRunnable posted after 500 ms. On any other screen, only a
	 * BoughtItemDialogRunnable is posted after 500 ms.
	 */
	public final void addSavedSlots () {
		if (screenState == SCREEN_STATE_GALLERY) {
			int savedCount = PreferenceStore.getInstance ().getInt (4, "PREF_SAVED_COUNT") + 2;
			PreferenceStore.getInstance ().putInt (savedCount, "PREF_SAVED_COUNT");
			for (int i = 0; i < 2; i++) {
				savedImages.add (new ArrayList ());
			}
			PreferenceStore.getInstance ().saveSavedImages (savedImages);
			new Handler (getMainLooper ()).postDelayed (new DispatchRunnable (0, this), 500L);
		} else {
			new Handler (getMainLooper ()).postDelayed (new BoughtItemDialogRunnable (this), 500L);
		}
	}

	/**
	 * Without a network only a toast is shown. When no rewarded ad can be shown, the slots are
	 * added at once instead of waiting for one.
	 */
	public final void addSlotsWithAd () {
		if (ShareUtils.isNetworkAvailable (this)) {
			// слоты будут добавлены после просмотра рекламы
			if (!ConsentChecker.showRewarded (this)) {
				addSavedSlots ();
			}
		} else {
			Toast.makeText (getApplicationContext (), R.string.error_connect_internet, Toast.LENGTH_LONG).show ();
		}
	}

	/**
	 * Disables the random button until imageLoadCallback re-enables it, then picks one random part
	 * per group. Locked groups, those with 10 or more parts when neither premium nor unlockedItems
	 * is set, draw only from stored unlocked parts.
	 */
	public final void randomizeAvatar () {
		randomButton.setEnabled (false);
		ArrayList<ImagePart> randomParts = new ArrayList<> ();
		ArrayList unlockedParts = PreferenceStore.getInstance ().getUnlockedParts ();
		for (int i = 0; i < App.items.size (); i++) {
			try {
				ImageItem item = (ImageItem) App.items.get (i);
				List candidates;
				if (!PreferenceStore.getInstance ().getBoolean ("PREF_PREMIUM_ACTIVE", false) && !unlockedItems && item.items.size () >= 10) {
					if (unlockedParts.size () > 0) {
						// выбираем только разблокированные части этой группы
						ArrayList unlockedInGroup = new ArrayList<> ();
						for (String partName : (ArrayList<String>) unlockedParts) {
							// A stored part belongs to this group when the text before its first
							// "." matches the preview's: with preview "3.1.png", "3.4.png" matches
							// and "12.1.png" does not.
							String group = partName.substring (0, partName.indexOf ("."));
							String preview = item.preview;
							if (group.equals (preview.substring (0, preview.indexOf (".")))) {
								unlockedInGroup.add (partName);
							}
						}
						candidates = new ArrayList<> (unlockedInGroup);
					} else {
						candidates = new ArrayList<> (item.items);
					}
				} else {
					candidates = new ArrayList<> (item.items);
				}
				// An empty candidate list makes nextInt throw. The catch then gives up on the
				// whole randomization, so imageParts stays unchanged and the button works again.
				ImagePart part = new ImagePart ((String) candidates.get (new Random ().nextInt (candidates.size ())));
				randomParts.add (part);
				if (part.getImageName ().contains ("_")) {
					String linkedImageName = part.getImageName ().substring (part.getImageName ().indexOf ("_") + 1);
					// A picked linked part also adds its partner layer, named by the text after
					// the underscore.
					randomParts.add (new ImagePart (linkedImageName));
				}
			} catch (Exception e) {
				e.printStackTrace ();
				randomButton.setEnabled (true);
				return;
			}
		}
		// The picks are sorted and gaps are filled with placeholders, so the list ends up in layer
		// order as the index-based code expects.
		ShareUtils.sortPartsAndPinSaved (randomParts);
		ShareUtils.insertMissingPlaceholders (randomParts);
		// The existing list object is cleared and refilled, which leaves a running render
		// untouched because it works on its own copy.
		imageParts.clear ();
		imageParts.addAll (randomParts);
		PreferenceStore.getInstance ().saveState (imageParts);
		renderAvatarImage ();
	}

	/**
	 * Detaches everything that refers back to this activity: ad host, recorder receiver, render
	 * callback and billing listener. An active recording is also stopped, because it cannot
	 * continue once the activity is no longer in the foreground.
	 */
	public final void releaseResources () {
		AdmobAds.getInstance (getApplicationContext ()).host = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			LocalBroadcastManager.getInstance (MainActivity.this).unregisterReceiver (screenRecorderReceiver);

			if (MainActivity.this.screenRecording) {
				Intent intent = new Intent(this, ScreenRecorderService.class);
				intent.setAction("RECORDER_STOP");
				ContextCompat.startForegroundService(this, intent);
				MainActivity.this.screenRecording = false;
				screenRecordButton.setSelected (false);
				screenRecordSettingsButton.setSelected (false);
				screenRecordGalleryButton.setSelected (false);
				screenRecordGalleryButton.setVisibility (View.GONE);
				screenRecordSettingsButton.setVisibility (View.GONE);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (screenRecorder.recording) {
				// заканчиваем запись
				screenRecorder.stopRecording ();
			}
		}

		if (currentLoadTask != null) {
			currentLoadTask.pendingTask = null;
		}
		BillingManager billingManager = BillingHolder.instance.billingManager;
		if (billingManager != null) {
			billingManager.listener = null;
		}
	}

	/**
	 * Builds the default avatar from every part ending in ".1.png" in every group, plus the
	 * partner layer of any linked name. It then sorts, fills gaps and saves, but does not render;
	 * onCreate renders right afterward.
	 */
	public final void loadDefaultAvatar () {
		imageParts = new ArrayList<ImagePart> ();
		Iterator it = App.items.iterator ();
		while (it.hasNext ()) {
			for (String value : ((ImageItem) it.next ()).items) {
				if (value.endsWith (".1.png")) {
					imageParts.add (new ImagePart (value));
					if (value.contains ("_")) {
						String linkedImageName = value.substring (value.indexOf ("_") + 1);
						imageParts.add (new ImagePart (linkedImageName));
					}
				}
			}
		}
		ShareUtils.sortPartsAndPinSaved (imageParts);
		ShareUtils.insertMissingPlaceholders (imageParts);
		PreferenceStore.getInstance ().saveState (imageParts);
	}

	/**
	 * Each gallery slot can be applied to the avatar or, through slotAdd, extended with more slots
	 * behind a rewarded ad.
	 */
	public final void showSavedGallery () {
		GalleryAdapter adapter = new GalleryAdapter (savedImages, imageCache, new MainActivityCallback () {
			@Override
			public void fillLayers (List<String> list) {
				// Applies a saved slot on top of the current layers: layers not named in the slot
				// keep their images, while named ones and their linked partners are replaced and
				// have their colors cleared. A name with no leading number throws out of this
				// callback.
				int index;
				// проставляем все слои из выбранного изображения
				for (String splitLayer : list) {
					index = Integer.parseInt (splitLayer.substring (0, splitLayer.indexOf ("."))) - 1;
					((ImagePart) imageParts.get (index)).setImageName (splitLayer);
					((ImagePart) imageParts.get (index)).clearColor ();
					if (splitLayer.contains ("_")) {
						String linked = splitLayer.substring (splitLayer.indexOf ("_") + 1);
						int linkedIndex = Integer.parseInt (linked.substring (0, linked.indexOf (".")));
						((ImagePart) imageParts.get (linkedIndex - 1)).setImageName (linked);
						((ImagePart) imageParts.get (linkedIndex - 1)).clearColor ();
					}
				}
				PreferenceStore.getInstance ().saveState (imageParts);
				renderAvatarImage ();
			}

			@Override
			public void slotAdd () {
				// Extra slots may wait for a rewarded ad, or are added at once when none can be
				// shown.
				addSlotsWithAd ();
			}
		});

		galleryRecycler.setAdapter (adapter);
	}

}
