/*
 * Manages one shared banner, one interstitial and one rewarded ad, sends analytics events for each
 * stage, and follows an Android lifecycle. The constructor sets a per-process WebView data
 * directory and then starts SDK initialization. Load requests made before initialization finishes
 * only set retry flags; the init listener then runs those loads. Load and show callbacks update
 * the cached ad fields. Some load failures schedule delayed retries on the main-thread handler.
 * When no host is attached, banner display and interstitial dismissal are deferred through flags
 * that onResume replays once a host is present.
 */
package albetra.core.ads;

import app.ui.PreferenceStore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ads.AdHost;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives ON_START through ON_DESTROY events when registered with a Lifecycle; only pause, resume
 * and destroy do any work.
 */
public class AdmobAds implements LifecycleObserver {
    /**
     * Target for banner display, dismissal and refresh calls; while it is null, those actions are
     * held in the pending flags below.
     */
    public AdHost host = null;
    public final WeakReference<Context> contextRef;
    /**
     * Set by InterstitialFullScreenCallback when an interstitial closes with no host; onResume
     * calls host.onInterstitialDismissed() and clears it.
     */
    public boolean pendingDismissAction = false;
    /**
     * Read and cleared only in onResume, where it triggers host.refresh().
     */
    public boolean pendingRefreshAction = false;
    /**
     * True when a banner has loaded but there was no host to show it; onResume shows it later.
     */
    public boolean bannerPendingShow = false;
    /**
     * Blocks a second interstitial request while one is in flight; both load callbacks clear it.
     */
    public boolean interstitialLoading = false;
    public static AdmobAds instance;

    /**
     * Bound to the main looper, so all delayed retries run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean sdkInitialized = false;
    /**
     * The three retry flags record loads requested before the SDK was ready; the init listener
     * runs each flagged load and then clears the flag.
     */
    public boolean bannerRetryPending = false;
    public boolean interstitialRetryPending = false;
    public boolean rewardedRetryPending = false;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    // Статический метод для получения инстанса
    public static AdmobAds getInstance(Context context) {
        // Double-checked creation, so only the first caller's context is kept and later contexts
        // are ignored.
        if (instance == null) {
            synchronized (AdmobAds.class) {
                if (instance == null) {
                    instance = new AdmobAds(context);
                }
            }
        }
        return instance;
    }

    public AdmobAds(Context context) {
        // Held weakly, so retries and replays check for null and skip their work once the context
        // is gone.
        contextRef = new WeakReference<>(context);

        // Для каждого процесса, кроме основного, отдельный каталог данных WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String myProcessName = null;
                if(context != null) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if(activityManager != null) {
                        // Finds the current process name by matching its pid among the running
                        // processes.
                        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                            if (processInfo.pid == android.os.Process.myPid()) {
                                myProcessName = processInfo.processName;
                                break;
                            }
                        }
                    }
                }
                String packageName = context.getPackageName();
                // The default process is named after the package, so only other processes get
                // their own suffix, for example a process "pkg:ads" gets "pkg:ads.webview".
                if (!packageName.equals(myProcessName)) {
                    String suffix = myProcessName + ".webview";
                    WebView.setDataDirectorySuffix(suffix);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initializeSdk(context);
    }

    public final void initializeSdk(Context context) {
        try {
            // The listener runs asynchronously once the SDK finishes; only then can load calls
            // proceed.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    sdkInitialized = true;
                    YandexMetrica.reportEvent("AdMob", "MobileAds initialized");
                    // If the context has been collected, the retry flags stay set and nothing is
                    // loaded.
                    if (contextRef.get() != null) {
                        if (bannerRetryPending) {
                            loadBanner(contextRef.get());
                            bannerRetryPending = false;
                        }
                        if (interstitialRetryPending) {
                            loadInterstitial(contextRef.get());
                            interstitialRetryPending = false;
                        }
                        if (rewardedRetryPending) {
                            loadRewarded(contextRef.get());
                            rewardedRetryPending = false;
                        }
                    }
                }
            });

            List<String> testDeviceIds = new ArrayList<>();
            // Applies the test-device list to all later ad requests.
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            sdkInitialized = false;
            YandexMetrica.reportEvent("AdMob", "MobileAds not initialized, error: " + e.getMessage());
            handler.postDelayed(sdkInitRetryRunnable, 3000);
        }
    }

    public final Runnable sdkInitRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the retry chain; a later failure inside initializeSdk would post this runnable
            // again.
            if (contextRef.get() == null || sdkInitialized) {
                return; // Если контекст потерян или SDK уже инициализирован, остановка повторных попыток
            }
            initializeSdk(contextRef.get());
        }
    };

    public final void loadBanner(Context context) {
        // Before the SDK is ready, the request is only recorded, and the init listener repeats it.
        if (!sdkInitialized) {
            bannerRetryPending = true;
            return;
        }

        bannerPendingShow = false;

        // Each call replaces the banner, so the old view is destroyed first.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd.removeAllViews();
            bannerAd = null;
        }

        bannerAd = new AdView(context);
        // Stays hidden until bannerListener.onAdLoaded makes it visible.
        bannerAd.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        int adWidthPixels = displayMetrics.widthPixels;
        // Width in dp for the adaptive size; for example, 1080 px at density 2.75 gives 392.7,
        // which truncates to 392.
        int adWidth = (int) (adWidthPixels / density);

        // The height is chosen by the SDK for this width in the current orientation.
        AdSize adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        bannerAd.setAdSize(adaptiveAdSize);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bannerAd.setAdListener(bannerListener);

        // Layout params for a LinearLayout parent, centered, sized to the ad.
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.CENTER;
        bannerAd.setLayoutParams(adParams);

        YandexMetrica.reportEvent("AdMob", "Banner loading");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    public final void loadInterstitial(Context context) {
        if (!sdkInitialized) {
            interstitialRetryPending = true;
            return;
        }

        // Allows at most one interstitial to be loading or cached; the cached ad is cleared by
        // InterstitialFullScreenCallback after it is shown.
        if (interstitialLoading || interstitialAd != null) {
            return;
        }

        YandexMetrica.reportEvent("AdMob", "Interstitial loading");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, interstitialLoadCallback);
        // Set after the call returns; both InterstitialLoadCallback paths reset it.
        interstitialLoading = true;
    }

    public final void loadRewarded(Context context) {
        if (!sdkInitialized) {
            rewardedRetryPending = true;
            return;
        }

        // Only a cached ad blocks a new request; RewardedFullScreenCallback clears it once the ad
        // is shown.
        if (rewardedAd != null) {
            return;
        }

        YandexMetrica.reportEvent("AdMob", "Rewarded loading");
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID", adRequest, rewardedLoadCallback);
    }

    /**
     * Releases all three ads and cancels the pending load retries, so no retry can start a new
     * load afterwards.
     */
    public final void destroyAds() {
        if (bannerAd != null) {
            bannerAd.pause();
            bannerAd.destroy();
            bannerAd.removeAllViews();
            bannerAd = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }

        if (rewardedAd != null) {
            rewardedAd = null;
        }

        handler.removeCallbacks(rewardedRetryRunnable);
        handler.removeCallbacks(bannerRetryRunnable);
        handler.removeCallbacks(interstitialRetryRunnable);
    }

    public final Runnable interstitialRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the reload when the premium preference is true or the context is gone.
            if (contextRef.get() != null && !PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false)) {
                loadInterstitial(contextRef.get());
            }
        }
    };

    public final Runnable rewardedRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (contextRef.get() != null && !PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false)) {
                loadRewarded(contextRef.get());
            }
        }
    };

    public final Runnable bannerRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the existing banner view; if destroyAds ran in the meantime, nothing is
            // loaded.
            if (bannerAd == null) {
                return;
            }
            bannerPendingShow = false;
            YandexMetrica.reportEvent("AdMob", "Banner loading");
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }
    };

    /**
     * The outer field lets RewardedFullScreenCallback, a top-level class, reach this AdmobAds
     * instance.
     */
    class RewardedLoadCallback extends RewardedAdLoadCallback {
        // Внешний экземпляр для полноэкранного колбэка
        final AdmobAds outer = AdmobAds.this;

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Rewarded loading", "Rewarded failed to load, error - " + loadAdError.getMessage());
            YandexMetrica.reportEvent("AdMob", eventValues);
            rewardedAd = null;
            // Only error code 2 schedules a retry, after 30 seconds; any other code leaves the
            // rewarded ad unloaded until loadRewarded is called again.
            if (loadAdError.getCode() == 2) {
                handler.postDelayed(rewardedRetryRunnable, 30 * 1000);
            }
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Rewarded loading", "Rewarded loaded");
            YandexMetrica.reportEvent("AdMob", eventValues);
            rewardedAd = ad;
            // Passes this callback so the full-screen callback can clear rewardedAd through outer.
            rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(this));
        }
    }

    /**
     * One callback instance is shared by every rewarded load request.
     */
    public final RewardedLoadCallback rewardedLoadCallback = new RewardedLoadCallback();

    class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        // Внешний экземпляр для полноэкранного колбэка
        final AdmobAds outer = AdmobAds.this;

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Interstitial loading", "Interstitial failed to load, error - " + loadAdError.getMessage());
            YandexMetrica.reportEvent("AdMob", eventValues);
            // Cleared on failure so a later loadInterstitial call is not blocked.
            interstitialLoading = false;
            interstitialAd = null;
            if (loadAdError.getCode() == 2) {
                handler.postDelayed(interstitialRetryRunnable, 30 * 1000);
            }
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            interstitialLoading = false;
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Interstitial loading", "Interstitial loaded");
            YandexMetrica.reportEvent("AdMob", eventValues);
            interstitialAd = ad;
            interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
        }
    }

    public final InterstitialLoadCallback interstitialLoadCallback = new InterstitialLoadCallback();

    public final AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            // The banner may have been destroyed before this callback arrived.
            if (bannerAd == null) {
                return;
            }

            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Banner loading", "Banner loaded");
            YandexMetrica.reportEvent("AdMob", eventValues);
            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.bringToFront();

            // If a host is attached, the banner is shown now; otherwise the show is deferred to
            // onResume.
            if (host != null) {
                host.showAd(bannerAd);
                HashMap<String, Object> loadedEvent = new HashMap<>();
                loadedEvent.put("Banner loaded", "Banner showed");
                HashMap<String, Object> loadingEvent = new HashMap<>();
                loadingEvent.put("Banner loading", loadedEvent);
                YandexMetrica.reportEvent("AdMob", loadingEvent);
            } else {
                bannerPendingShow = true;
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            HashMap<String, Object> eventValues = new HashMap<>();
            eventValues.put("Banner loading", "Banner failed to load, error - " + loadAdError.getMessage());
            YandexMetrica.reportEvent("AdMob", eventValues);

            // Retries only for error code 2, after 30 seconds, by reloading the same view through
            // bannerRetryRunnable.
            if (loadAdError.getCode() == 2) {
                handler.postDelayed(bannerRetryRunnable, 30 * 1000);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Builds the nested event loading → loaded → showed → clicked from the inside out.
            HashMap<String, Object> showedEvent = new HashMap<>();
            showedEvent.put("Banner showed", "Banner clicked");
            HashMap<String, Object> loadedEvent = new HashMap<>();
            loadedEvent.put("Banner loaded", showedEvent);
            HashMap<String, Object> loadingEvent = new HashMap<>();
            loadingEvent.put("Banner loading", loadedEvent);
            YandexMetrica.reportEvent("AdMob", loadingEvent);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The banner resumes even when no host is attached; the deferred host actions below need
        // one.
        if (bannerAd != null) {
            bannerAd.resume();
        }

        if (host == null) {
            return;
        }

        // Replays a banner that loaded while no host was attached, then clears the flag so it is
        // shown only once.
        if (bannerAd != null && bannerPendingShow) {
            host.showAd(bannerAd);

            HashMap<String, Object> loadedEvent = new HashMap<>();
            loadedEvent.put("Banner loaded", "Banner showed");
            HashMap<String, Object> loadingEvent = new HashMap<>();
            loadingEvent.put("Banner loading", loadedEvent);
            YandexMetrica.reportEvent("AdMob", loadingEvent);
            bannerPendingShow = false;
        }

        if (pendingDismissAction) {
            host.onInterstitialDismissed();
            pendingDismissAction = false;
        }

        if (pendingRefreshAction) {
            host.refresh();
            pendingRefreshAction = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases all ads and pending retries when the lifecycle owner is destroyed.
        destroyAds();
    }
}
