/*
 * Callbacks a banner-hosting screen implements for showing ads, interstitial dismissal and
 * refresh.
 */
package ads;

import com.google.android.gms.ads.AdView;

/** The screen that shows the banner and reacts to ad events. */
public interface AdHost {

    void showAd(AdView ad);

    void onInterstitialDismissed();

    void refresh();
}
