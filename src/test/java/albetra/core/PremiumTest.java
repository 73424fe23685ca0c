/*
 * Robolectric tests that drive MainActivity through its premium screen, profile screen and ad
 * gates, checking visible views, stored preferences and lines logged under the "BillingManager"
 * tag. Each test starts from NavigationTest's fresh install with the log cleared, so log checks
 * only see the current test's messages. Premium state lives in the "PREF_PREMIUM_ACTIVE" and
 * "PREF_BOUGHT_SKUS" preferences. setPremium writes them directly, while the billing listener, a
 * purchase query on start or resume, or purchases delivered through the billing client reread or
 * overwrite them. In these tests the billing client lists no products and reports billing as
 * unavailable, so purchases only show up as log lines unless a test injects product answers
 * through handleSkuDetailsResponse.
 */
package albetra.core;

import static albetra.core.AppStartTest.advance;
import static albetra.core.AppStartTest.startMain;
import static albetra.core.NavigationTest.idle;
import static albetra.core.NavigationTest.installStore;
import static albetra.core.NavigationTest.latestDialog;
import static albetra.core.NavigationTest.launch;
import static albetra.core.NavigationTest.locked;
import static albetra.core.NavigationTest.partCell;
import static albetra.core.NavigationTest.prefs;
import static albetra.core.NavigationTest.shown;
import static albetra.core.NavigationTest.str;
import static albetra.core.NavigationTest.tapGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import albetra.core.ads.AdmobAds;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;
import billing.BillingHolder;
import billing.BillingManager;
import compat.CallbackRunnable;

/** Premium and profile screens, billing through the stand-in, ads and their gates. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void freshInstall() {
        // Reuses NavigationTest's setup so both classes start from the same stored preferences and
        // installed state.
        new NavigationTest().freshInstall();
        // Clears what the setup itself logged, so billingLogged cannot match a message written
        // before the test body ran.
        ShadowLog.reset();
    }

    static boolean premium() {
        // The false default makes a key that was never written count as no premium.
        return prefs().getBoolean("PREF_PREMIUM_ACTIVE", false);
    }

    static void setPremium(String skus) {
        // Writes both keys in one edit on the underlying SharedPreferences, so the flag and the
        // SKU string change together. The skus argument is stored as given, for example the single
        // SKU "sub_unlimited_weekly".
        prefs().prefs.edit().putBoolean("PREF_PREMIUM_ACTIVE", true).putString("PREF_BOUGHT_SKUS", skus).apply();
    }

    static boolean billingLogged(String text) {
        // Only the "BillingManager" tag is scanned, with a substring match, so a partial message
        // such as "Billing failed" also matches longer lines. With no log lines the method returns
        // false.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static BillingManager billing() {
        // The same BillingManager the activity uses, taken from the BillingHolder singleton, so
        // handleSkuDetailsResponse and billingClient calls reach the running screen.
        return BillingHolder.instance.billingManager;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean bannerShown(MainActivity main) {
        // The banner counts as shown only when ad_view is visible, holds exactly one child that is
        // an AdView, and that AdView has exactly one child of its own. A hidden container, an
        // empty container or an empty AdView all fail.
        FrameLayout ad = main.findViewById(R.id.ad_view);
        return ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 1 && ad.getChildAt(0) instanceof AdView
                && ((ViewGroup) ad.getChildAt(0)).getChildCount() == 1;
    }

    @Test
    public void premiumScreenSelectsOneProductAtATimeAndCloses() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_purchases).performClick();
        assertTrue(shown(main, R.id.include_premium));
        // The banner container is hidden while the premium screen is open and comes back when the
        // screen closes (see the last assertion).
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        // These prices appear before any product answer has arrived, so they are the screen's
        // initial texts.
        assertEquals("$1.99", text(main, R.id.tvPremiumWeekCost));
        assertEquals("$19.99", text(main, R.id.tvPremiumYearCost));
        assertEquals("$29.99", text(main, R.id.tvPremiumOneTimeCost));
        int[] buttons = {R.id.btnPremiumWeek, R.id.btnPremiumYear, R.id.btnPremiumOneTime};
        String[] labels = {str(R.string.subscribe_now), str(R.string.subscribe_now), str(R.string.buy_now)};
        // Index -1 clicks nothing and checks the initial state: Math.max(-1, 0) gives 0, so the
        // weekly button starts selected. The later indexes click the one-time, yearly and weekly
        // buttons in turn. For example, i = 2 must select only btnPremiumOneTime and show the
        // buy_now label, while the two subscriptions show subscribe_now.
        for (int i : new int[] {-1, 2, 1, 0}) {
            if (i >= 0) main.findViewById(buttons[i]).performClick();
            int selected = Math.max(i, 0);
            for (int j = 0; j < 3; j++) assertEquals(selected == j, main.findViewById(buttons[j]).isSelected());
            assertEquals(labels[selected], text(main, R.id.tvPremiumBuy));
        }
        main.findViewById(R.id.ivPremiumClose).performClick();
        assertTrue(shown(main, R.id.include_main));
        assertTrue(bannerShown(main));
    }

    static d subs(String id, String price) {
        // Builds a `d` with the given id and the type "subs". Its `h` is a one-element list: a
        // d.d_2 named "offer-" plus the id, wrapping a d.c_2 that holds one d.b_2 carrying the
        // price.
        d details = new d(id, "subs");
        details.h = Arrays.asList(new d.d_2("offer-" + id, new d.c_2(Arrays.asList(new d.b_2(price)))));
        return details;
    }

    @Test
    public void buyLaunchesTheSelectedProductThroughTheStandInWhichAnswersUnpaid() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.iv_purchases).performClick();
        main.findViewById(R.id.btnPremiumOneTime).performClick();
        main.findViewById(R.id.btnPremiumBuy).performClick();
        // Before any product answer, a buy finds no details for the picked SKU, logs that, and
        // stops before the billing flow, so no failure is logged.
        assertTrue("the stand-in lists no products", billingLogged("SkuDetails not found for: unlimited_one_time"));
        assertFalse(billingLogged("Billing failed"));

        d oneTime = new d("unlimited_one_time", "inapp");
        oneTime.oneTimeOffer = new d.a_2("$39.99");
        // Answers with code 0 and three items. Wrapping them in an ArrayList gives a growable list
        // instead of the fixed-size view from Arrays.asList.
        billing().handleSkuDetailsResponse(new c_2(0, ""), new ArrayList<>(Arrays.asList(
                subs("sub_unlimited_weekly", "$2.49"), subs("sub_unlimited_yearly", "$24.99"), oneTime)));
        // The prices only change after the screen is closed and reopened. The reopen is what reads
        // the new answer.
        main.findViewById(R.id.ivPremiumClose).performClick();
        main.findViewById(R.id.iv_purchases).performClick();
        assertEquals("$2.49", text(main, R.id.tvPremiumWeekCost));
        assertEquals("$24.99", text(main, R.id.tvPremiumYearCost));
        // The one-time price comes from oneTimeOffer, not from an `h` list like the two
        // subscriptions.
        assertEquals("$39.99", text(main, R.id.tvPremiumOneTimeCost));

        // Now that details exist, buying the one-time item and then the yearly item reaches the
        // billing flow. After idle, the client reports billing as unavailable and premium stays
        // off. Resetting the log each round ties each assertion to its own click.
        for (int id : new int[] {R.id.btnPremiumOneTime, R.id.btnPremiumYear}) {
            ShadowLog.reset();
            main.findViewById(id).performClick();
            main.findViewById(R.id.btnPremiumBuy).performClick();
            idle();
            assertTrue(billingLogged("Billing failed: + Billing is unavailable"));
            assertFalse(premium());
        }
    }

    @Test
    public void onStartAndResumeBillingAsksForPurchasesAndWritesUnpaid() {
        // Premium is stored as active before launch, so the assertions below show that the launch
        // query overwrites it.
        setPremium("sub_unlimited_yearly");
        ActivityController<MainActivity> controller = launch();
        assertTrue(billing().connected);
        // The purchase query finds no purchases, so it turns premium off and stores the bought
        // SKUs as an empty string rather than removing the key.
        assertFalse("unpaid: premium off", premium());
        assertEquals("", prefs().prefs.getString("PREF_BOUGHT_SKUS", null));
        MainActivity main = controller.get();
        assertTrue("the profile follows this answer, not the stale SKUs", shown(main, R.id.profileOneTimeDesc1)
                && shown(main, R.id.profileYearDesc) && shown(main, R.id.btnProfileYear));
        assertFalse(shown(main, R.id.profileOneTimeDesc2));

        setPremium("sub_unlimited_weekly");
        // Resume starts another purchase query. Premium still reads true right after resume and
        // only turns false after idle, because the answer is handled on the main looper.
        controller.pause().resume();
        assertTrue(premium());
        idle();
        assertFalse(premium());
    }

    static String purchaseJson() {
        // An acknowledged purchase of "unlimited_one_time" with purchaseState 1 and a fixed token.
        // Only the signatures passed with it vary.
        return "{\"productId\":\"unlimited_one_time\",\"purchaseToken\":\"token-1\",\"purchaseState\":1,\"acknowledged\":true}";
    }

    @Test
    public void purchasesWhoseSignatureDoesNotVerifyUnlockNothing() throws Exception {
        MainActivity main = startMain().get();
        // Opens parts group 1 so partCell can find "2.11.png" at the end.
        tapGroup(main, 1);
        idle();
        // Three signatures that do not verify against this JSON. After each delivery, premium
        // stays off, the SKU string stays empty and BillingManager.purchases stays empty.
        for (String signature : new String[] {"Zm9yZ2Vk", "not base64 !", ""}) {
            List<Purchase> forged = new ArrayList<>();
            forged.add(new Purchase(purchaseJson(), signature));
            billing().billingClient.deliverPurchasesForTest(new c_2(0, ""), forged);
            idle();
            assertFalse(signature, premium());
            assertEquals("", prefs().prefs.getString("PREF_BOUGHT_SKUS", null));
            assertTrue(billing().purchases.isEmpty());
        }
        // Because nothing was unlocked, the part stays locked and the banner stays up.
        assertTrue(locked(partCell(main, "2.11.png")));
        assertTrue(bannerShown(main));
    }

    @Test
    public void premiumByTheTestsOwnCallOpensTheProfileAndItsButtonsWork() {
        MainActivity main = startMain().get();
        // Installs the store that the rate button targets further down.
        installStore(NavigationTest.STORE);
        setPremium("sub_unlimited_weekly");
        // Runs the activity's billingListener through CallbackRunnable with 1, after which the
        // screens follow the SKUs just written. Every premium change below is followed by the same
        // call.
        new CallbackRunnable(1, main.billingListener).run();
        main.findViewById(R.id.iv_purchases).performClick();
        assertTrue(shown(main, R.id.include_profile));
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        // A weekly owner sees the yearly upgrade at the default yearly price, because no product
        // answer was injected.
        assertTrue(text(main, R.id.tvProfileYearDesc2).contains("$19.99"));
        assertTrue(shown(main, R.id.profileOneTimeDesc1) && shown(main, R.id.btnProfileYear)
                && shown(main, R.id.btnProfileOneTime) && shown(main, R.id.btnProfileSubManagement));
        assertFalse(shown(main, R.id.btnProfileRate) || shown(main, R.id.profileOneTimeDesc2));

        main.findViewById(R.id.btnProfileYear).performClick();
        // The log line shows that the yearly button started a buy of sub_unlimited_yearly.
        assertTrue("weekly upgrades to yearly", billingLogged("SkuDetails not found for: sub_unlimited_yearly"));

        // The one-time button first asks for confirmation. No closes the dialog without a buy, so
        // nothing about unlimited_one_time is logged. Yes closes it and starts the buy.
        main.findViewById(R.id.btnProfileOneTime).performClick();
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.tvDialogNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(billingLogged("unlimited_one_time"));
        main.findViewById(R.id.btnProfileOneTime).performClick();
        dialog = latestDialog();
        dialog.findViewById(R.id.tvDialogYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(billingLogged("SkuDetails not found for: unlimited_one_time"));

        main.findViewById(R.id.btnProfileSubManagement).performClick();
        // The subscription management button starts a view intent for the store's subscriptions
        // page.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(main).getNextStartedActivity().getDataString());

        // A yearly owner keeps the one-time offer with its second description and loses the yearly
        // offer.
        setPremium("sub_unlimited_yearly");
        new CallbackRunnable(1, main.billingListener).run();
        assertTrue(shown(main, R.id.profileOneTimeDesc2) && shown(main, R.id.btnProfileOneTime));
        assertFalse(shown(main, R.id.profileOneTimeDesc1) || shown(main, R.id.profileYearDesc) || shown(main, R.id.btnProfileRate));
        assertFalse("yearly owners get no yearly offer", main.findViewById(R.id.btnProfileYear).isShown());

        // A one-time owner sees only the rate button, which opens the store installed above.
        setPremium("unlimited_one_time");
        new CallbackRunnable(1, main.billingListener).run();
        assertTrue(shown(main, R.id.btnProfileRate));
        assertFalse(shown(main, R.id.btnProfileOneTime) || shown(main, R.id.btnProfileSubManagement) || shown(main, R.id.profileOneTimeDesc2));
        assertFalse(main.findViewById(R.id.btnProfileYear).isShown());
        main.findViewById(R.id.btnProfileRate).performClick();
        assertEquals(NavigationTest.STORE, shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.ivProfileClose).performClick();
        // The interstitial reference is kept so the group tap can be checked: an unchanged object
        // means no ad was shown and reloaded.
        Object ad = AdmobAds.instance.interstitialAd;
        tapGroup(main, 1);
        assertSame("no interstitial for premium users", ad, AdmobAds.instance.interstitialAd);
        assertFalse("every part unlocked", locked(partCell(main, "2.11.png")));
    }

    @Test
    public void bannerAndInterstitialsOnlyForUsersWithoutPremium() {
        MainActivity free = startMain().get();
        assertTrue(bannerShown(free));
        assertNotNull(AdmobAds.instance.interstitialAd);
        // Premium is switched on mid-session, after the interstitial has loaded. From then on,
        // settings and the gallery open without showing it, and it stays loaded.
        prefs().putBoolean("PREF_PREMIUM_ACTIVE", true);
        free.findViewById(R.id.iv_settings).performClick();
        assertTrue("settings open at once", shown(free, R.id.include_settings));
        free.onBackPressed();
        free.findViewById(R.id.iv_gallery).performClick();
        assertTrue(shown(free, R.id.include_gallery));
        assertNotNull("the interstitial stays unshown", AdmobAds.instance.interstitialAd);

        // A second fresh install with premium set before start: no banner child is added, and
        // neither the interstitial nor the rewarded ad is loaded.
        new NavigationTest().freshInstall();
        prefs().putBoolean("PREF_PREMIUM_ACTIVE", true);
        MainActivity paid = startMain().get();
        assertEquals(0, ((FrameLayout) paid.findViewById(R.id.ad_view)).getChildCount());
        assertNull(AdmobAds.instance.interstitialAd);
        assertNull(AdmobAds.instance.rewardedAd);
    }

    @Test
    public void interstitialGatesRunTheirActionWhenTheAdClosesOnlyTheFirstTime() {
        MainActivity main = startMain().get();
        for (int time = 0; time < 2; time++) {
            // Each round keeps the current interstitial, so a replaced reference afterwards means
            // the ad was shown and a new one was loaded.
            Object ad = AdmobAds.instance.interstitialAd;
            assertNotNull(ad);
            main.findViewById(R.id.iv_settings).performClick();
            // In the first round, settings stay hidden at the click and only open once the ad
            // closes during idle. In the second round, settings open at once and the ad object is
            // unchanged.
            assertEquals(time == 1, shown(main, R.id.include_settings));
            idle();
            assertTrue(shown(main, R.id.include_settings));
            assertEquals("an ad only the first time", time == 1, ad == AdmobAds.instance.interstitialAd);
            main.onBackPressed();
            idle();
        }
        // -1 in pendingRequest shows that no gated action is left waiting.
        assertEquals(-1, main.pendingRequest);
    }

    static View galleryCell(MainActivity main, int position) {
        // Scrolls first and then advances 50 ms so the RecyclerView lays out the holder. If
        // position is not laid out by then, findViewHolderForAdapterPosition returns null and
        // itemView throws.
        main.galleryRecycler.scrollToPosition(position);
        advance(50);
        RecyclerView.ViewHolder vh = main.galleryRecycler.findViewHolderForAdapterPosition(position);
        return vh.itemView;
    }

    @Test
    public void withNoAdToLoadEachGatedActionRunsAtOnce() {
        // Set before the activity starts, so every ad load fails from the first request and each
        // gate has no ad to wait for.
        MobileAds.failLoadsForTest = true;
        MainActivity main = startMain().get();
        // A failed banner load leaves ad_view with no children.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.ad_view)).getChildCount());
        main.findViewById(R.id.iv_settings).performClick();
        assertTrue(shown(main, R.id.include_settings));
        main.onBackPressed();
        main.findViewById(R.id.iv_gallery).performClick();
        assertTrue(shown(main, R.id.include_gallery));
        galleryCell(main, 4).performClick();
        // Without a rewarded ad, the gallery dialog's watch-video button only shows the
        // connect-to-internet error toast.
        latestDialog().findViewById(R.id.btn_dialog_watch_video).performClick();
        assertEquals(str(R.string.error_saved_connect_internet), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        // The saved state is removed first, so finding the key after the random button proves that
        // the random action ran at once.
        prefs().prefs.edit().remove("PREF_SAVED_STATE").apply();
        main.findViewById(R.id.iv_random).performClick();
        assertTrue(prefs().prefs.contains("PREF_SAVED_STATE"));

        tapGroup(main, 1);
        assertTrue(((PartsAdapter) main.slaveRecycler.getAdapter()).items.contains("2.11.png"));
        partCell(main, "2.11.png").performClick();
        // After 550 ms with no rewarded ad, the part is unlocked anyway and its cell is no longer
        // locked.
        latestDialog().findViewById(R.id.tv_dialog_watch_video).performClick();
        advance(550);
        assertTrue("no rewarded ad: the parts unlock anyway", prefs().getUnlockedParts().contains("2.11.png"));
        assertFalse(locked(partCell(main, "2.11.png")));
    }
}
