/*
 * Keeps the app's list of verified purchases in step with the Play Billing client and tells the UI
 * whether an unlocking product is owned. The constructor creates the client and hands it this
 * manager, which implements its listener interfaces. Once setup succeeds, onBillingSetupFinished
 * requests product details, which handleSkuDetailsResponse collects in skuDetailsList, and
 * queryPurchases fetches in-app and subscription purchases. Both query answers and
 * onPurchasesUpdated feed processPurchases, which checks signatures, consumes donation items,
 * acknowledges new purchases and records the rest. Once both queries have answered,
 * savePurchasedSkus writes the owned entries to preferences and posts the result to the attached
 * listener. A failed setup or a disconnect retries through scheduleReconnect with growing delays,
 * and launchPurchaseFlow starts purchases from the cached details, handing subscription switches
 * to UpgradeQueryListener.
 */
package billing;

import app.ui.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ui.BillingSkus;

import albetra.core.MainActivity;

import billingapi.AcknowledgeListener;
import billingapi.AcknowledgeRequest;
import billingapi.AcknowledgeTask;
import billingapi.AcknowledgeTimeoutTask;
import billingapi.BillingStateListener;
import billingapi.ConsumeListener;
import billingapi.ConsumeRequest;
import billingapi.ConsumeTask;
import billingapi.ConsumeTimeoutTask;
import billingapi.PurchaseQuery;
import billingapi.PurchaseQueryListener;
import billingapi.PurchaseUpdateListener;
import billingapi.SkuDetailsListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.u_2;

import compat.CallbackRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BillingManager implements PurchaseUpdateListener, SkuDetailsListener, BillingStateListener {

    /**
     * Completed, verified purchases that are not consumed, filled by processPurchases and the
     * acknowledge callback; contains keeps out equal entries and nothing here removes any, so
     * results of repeated queries accumulate.
     */
    public final ArrayList purchases;
    /**
     * Details gathered from every successful details response; launchPurchaseFlow looks up its
     * skuId here, so a purchase can only start once the matching response has arrived.
     */
    public final ArrayList skuDetailsList;
    public static volatile BillingManager instance;
    /**
     * Handler on the main looper, so every reconnect attempt runs on the UI thread.
     */
    public static final Handler mainHandler;
    /**
     * Set when an unlocking purchase is found while no listener is attached; this class never
     * resets it.
     */
    public boolean pendingUiUpdate;
    /**
     * Set true after a successful setup and false on disconnect; launchPurchaseFlow checks
     * client.b() rather than this flag.
     */
    public boolean connected;
    /**
     * queryPurchases clears inAppQueried and subsQueried, and each query callback sets its own
     * flag; every call to savePurchasedSkus is guarded by both, so the saved list waits until both
     * queries have answered, even when one of them answered with an error.
     */
    public boolean inAppQueried;
    public boolean subsQueried;
    /**
     * Delay for the next reconnect attempt: it starts at 1000, doubles each time an attempt is
     * scheduled and goes back to 1000 after a successful setup.
     */
    public long retryDelayMs;
    /**
     * Holds the Purchase objects themselves, not token strings, for consume requests still in
     * flight, so the same purchase is not consumed twice while waiting; PurchaseRemovalCallback
     * takes each one out again.
     */
    public final HashSet acknowledgingTokens;
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Must be a MainActivity.BillingListener when set, because savePurchasedSkus casts it to that
     * type.
     */
    public BillingCallback listener;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public BillingManager(Context context) {
        purchases = new ArrayList();
        skuDetailsList = new ArrayList();
        pendingUiUpdate = false;
        connected = false;
        inAppQueried = false;
        subsQueried = false;
        retryDelayMs = 1000L;
        acknowledgingTokens = new HashSet();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            // The manager passes itself to the client's constructor and then to g;
            // scheduleReconnect repeats the same g call.
            this.billingClient = new com.android.billingclient.api.a_2(context, this, true);
            this.billingClient.g(this);
        }
    }

    // Tells the UI whether an unlocking product is owned and stores all owned SKUs.
    public final void savePurchasedSkus() {
        ArrayList purchases = this.purchases;
        // The first pass sets hasUnlocked if any purchase, pending or not, lists one of the five
        // product strings below, and it stops at the first match.
        boolean hasUnlocked = false;
        Iterator iterator = purchases.iterator();

        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            if (!purchase.b().contains("sub_unlimited_weekly") &&
                    !purchase.b().contains("sub_unlimited_yearly") &&
                    !purchase.b().contains("unlimited_one_time") &&
                    !purchase.b().contains("unlocking_packs_v2")) {
                if (!purchase.b().contains("remove_ad_v2")) {
                    continue;
                }
            }

            hasUnlocked = true;
            break;
        }

        // The second pass collects the distinct entries of every non-pending purchase in the order
        // found, so two purchases naming the same product store it once.
        List skus = new ArrayList();
        iterator = purchases.iterator();

        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            // purchaseState 4 marks a pending purchase
            int state = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (state == 1) {
                Iterator skuIterator = purchase.b().iterator();

                while (skuIterator.hasNext()) {
                    String sku = (String) skuIterator.next();
                    if (!skus.contains(sku)) {
                        skus.add(sku);
                    }
                }
            }
        }

        PreferenceStore prefs = PreferenceStore.getInstance();
        // Joins with ";" and adds no trailing separator: ["a", "b"] gives "a;b", and an empty list
        // stores an empty string over the earlier value.
        StringBuilder builder = new StringBuilder();
        int idx = 0;

        for (int count = skus.size(); idx < count; ++idx) {
            builder.append((String) skus.get(idx));
            if (idx + 1 < skus.size()) {
                builder.append(";");
            }
        }

        String bought = builder.toString();
        // apply() changes the in-memory preferences at once and writes them to disk
        // asynchronously.
        prefs.prefs.edit().putString("PREF_BOUGHT_SKUS", bought).apply();

        BillingCallback listener;
        final Activity activity;
        final MainActivity.BillingListener callback;
        // With no unlock, the listener gets code 0; if no listener is attached nothing is
        // recorded, unlike the unlocked branch.
        if (!hasUnlocked) {
            listener = this.listener;
            if (listener != null) {
                callback = (MainActivity.BillingListener) listener;
                activity = callback.activity;
                if (!activity.isFinishing()) {
                    // runOnUiThread keeps the UI work on the main thread, since this method is
                    // also reached from the acknowledge callback; a finishing activity gets no
                    // update.
                    activity.runOnUiThread(new CallbackRunnable(0, callback));
                }
            }
        } else {
            listener = this.listener;
            if (listener != null) {
                callback = (MainActivity.BillingListener) listener;
                activity = callback.activity;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new CallbackRunnable(1, callback));
                }
            } else {
                // Only the unlocked result is remembered when no listener is attached.
                this.pendingUiUpdate = true;
            }
        }
    }

    /**
     * Starts a purchase of skuId from the cached details; passing oldSkus turns it into a
     * subscription switch that UpgradeQueryListener completes. The method does nothing when the
     * client is null or b() is false.
     */
    public final void launchPurchaseFlow(MainActivity activity, String skuId, String... oldSkus) {
        com.android.billingclient.api.a_2 client = this.billingClient;
        if (client != null && client.b()) {
            Iterator iterator = this.skuDetailsList.iterator();

            com.android.billingclient.api.d details;
            // Picks the first cached details whose c equals skuId; details ends as null when none
            // matches, for example before the details responses have arrived.
            do {
                if (!iterator.hasNext()) {
                    details = null;
                    break;
                }

                details = (com.android.billingclient.api.d) iterator.next();
            } while (details == null || !details.c.equals(skuId));

            if (details == null) {
                Log.e("BillingManager", "SkuDetails not found for: " + skuId);
            } else {
                // With old products given, the flow is launched later, inside
                // UpgradeQueryListener, once the current subscriptions are known, because the
                // replaced purchase's token goes into the flow parameters.
                if (oldSkus.length > 0) {
                    client = this.billingClient;
                    PurchaseQuery.Builder queryBuilder = new PurchaseQuery.Builder();
                    queryBuilder.productType = "subs";
                    PurchaseQuery params = queryBuilder.build();
                    UpgradeQueryListener listener = new UpgradeQueryListener(this, oldSkus, details, activity);
                    client.m(params.productType, listener);
                } else {
                    com.android.billingclient.api.b_2 flowParams;
                    String offerToken;
                    List offerDetails;
                    // Subscription details need a non-null h, otherwise the method returns without
                    // launching; the offer token always comes from the first entry, so an empty h
                    // throws at get(0).
                    if (details.d.equals("subs")) {
                        offerDetails = details.h;
                        if (offerDetails == null) {
                            return;
                        }

                        offerToken = ((com.android.billingclient.api.d.d_2) offerDetails.get(0)).a;
                        ArrayList paramsList = new ArrayList();
                        com.android.billingclient.api.b_2.b_3.a_2 productParamsBuilder = new com.android.billingclient.api.b_2.b_3.a_2();
                        productParamsBuilder.b(details);
                        productParamsBuilder.b = offerToken;
                        paramsList.add(productParamsBuilder.a());
                        com.android.billingclient.api.b_2.a_2 flowParamsBuilder = new com.android.billingclient.api.b_2.a_2();
                        flowParamsBuilder.a = new ArrayList(paramsList);
                        flowParams = flowParamsBuilder.a();
                    } else {
                        // Other product types need a() to be non-null and are launched without an
                        // offer token.
                        if (details.a() == null) {
                            return;
                        }

                        ArrayList paramsList = new ArrayList();
                        com.android.billingclient.api.b_2.b_3.a_2 productParamsBuilder = new com.android.billingclient.api.b_2.b_3.a_2();
                        productParamsBuilder.b(details);
                        paramsList.add(productParamsBuilder.a());
                        com.android.billingclient.api.b_2.a_2 flowParamsBuilder = new com.android.billingclient.api.b_2.a_2();
                        flowParamsBuilder.a = new ArrayList(paramsList);
                        flowParams = flowParamsBuilder.a();
                    }

                    // The outcome of a started flow is not read here; only a nonzero code from e
                    // is logged.
                    com.android.billingclient.api.c_2 billingResult = this.billingClient.e(activity, flowParams);
                    int responseCode = billingResult.a;
                    if (responseCode != 0) {
                        Log.e("BillingManager", "Billing failed: + " + billingResult.b);
                    }

                }
            }
        }
    }

    /**
     * Merges the details from each successful response into skuDetailsList, skipping any already
     * present, so the three requests from onBillingSetupFinished, and any repeated setup, add no
     * duplicates. Code 1 is logged as info, the listed codes as errors and any other code through
     * Log.wtf; no code clears the list.
     */
    @Override
    public final void handleSkuDetailsResponse(com.android.billingclient.api.c_2 billingResult, ArrayList skuDetails) {
        int responseCode = billingResult.a;
        String debugMessage = billingResult.b;
        switch (responseCode) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 0:
                Log.i("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetails.isEmpty()) {
                    Log.e("BillingManager", "onSkuDetailsResponse: Found null or empty SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
                } else {
                    Iterator iterator = skuDetails.iterator();

                    while (iterator.hasNext()) {
                        com.android.billingclient.api.d details = (com.android.billingclient.api.d) iterator.next();
                        if (!this.skuDetailsList.contains(details)) {
                            this.skuDetailsList.add(details);
                        }
                    }
                }
                break;
            case 1:
                Log.i("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf("BillingManager", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

    }

    /**
     * Sorts each completed, verified purchase into one of three paths: consume, acknowledge, or
     * record as owned. A null or empty list still calls savePurchasedSkus once both queries are
     * done, so an account with no purchases also gets its preference and UI updated.
     */
    public final void processPurchases(List<Purchase> list) {
        if (list != null) {
            if (list.size() == 0) {
                if (this.inAppQueried && this.subsQueried) {
                    this.savePurchasedSkus();
                }
            } else {
                for (Purchase purchase : list) {
                    // Pending purchases are skipped entirely and never reach purchases.
                    int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                    if (purchaseState != 1) {
                        continue;
                    }

                    String purchaseDataJson = purchase.a;
                    String signature;
                    boolean verified;
                    // Verification needs non-empty purchase data and a non-empty signature; if
                    // either is empty, or building the public key throws IOException, the purchase
                    // counts as unverified and is skipped.
                    if (!TextUtils.isEmpty(purchaseDataJson)
                            && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhtw5via4c3qB7vcc/cnzO5WKv6bbA/fxcQFbuTbvlWpWMtidZBJ4qO18gVfYd+ibWEzOUMRo8zERhW/C4tEFInTyO4+rtEPjHkGhCbmQqeiHPySrCbjHeML+yPDWW2zy4gw6+Ze80OUrwfjExQ/KVxiE6FE4yR+XjG1noj0J3Ila62nag+DyRB7Xshtsnz+KjZ70ryekGa6N7CwK9ISmd1vFX7HvD94jmvRyzek6dUB2K3uVjF0RJ/CoBcc2N9efivXW+EFDZRTlblT3aY59iBZBskKZe15zgxCB1XYilog9zDDJaneoD5ULmqoah+TJ1bdUlaVbGdk+qjj0GSSc4QIDAQAB")
                            && !TextUtils.isEmpty(signature = purchase.b)) {
                        try {
                            verified = Security.verify(Security.generatePublicKey(Security.BASE64_KEY), purchaseDataJson, signature);
                        } catch (IOException e) {
                            Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                            verified = false;
                        }
                    } else {
                        Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        verified = false;
                    }

                    if (!verified) {
                        continue;
                    }

                    // Donation products are consumed instead of acknowledged
                    boolean consumable = false;
                    // consumable ends true only when a DONATE_SKUS entry appears and every later
                    // entry is also a donation: [other, donate] gives true, while [donate, other]
                    // resets it to false and breaks.
                    for (String sku : (ArrayList<String>) purchase.b()) {
                        if (Arrays.asList(BillingSkus.DONATE_SKUS).contains(sku)) {
                            consumable = true;
                            continue;
                        }
                        if (consumable) {
                            consumable = false;
                            break;
                        }
                    }

                    if (consumable) {
                        // This set stops a second consume of the same purchase while the first is
                        // in flight, for example when a query answer and onPurchasesUpdated both
                        // deliver it.
                        HashSet tokens = this.acknowledgingTokens;
                        if (tokens.contains(purchase)) {
                            continue;
                        }

                        tokens.add(purchase);
                        com.android.billingclient.api.a_2 billingClient = this.billingClient;
                        String purchaseToken = purchase.a();
                        // A null token throws out of processPurchases, so the remaining purchases
                        // in the list are not handled in this call.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        ConsumeRequest consumeParams = new ConsumeRequest();
                        consumeParams.purchaseToken = purchaseToken;
                        ConsumeListener listener = new PurchaseRemovalCallback(this, purchase);
                        // The listener is also called when no request is sent, with g_2.l when b()
                        // is false and with j() when l returns null, so the purchase leaves the
                        // set again in those cases too.
                        if (!billingClient.b()) {
                            listener.onConsumeResponse(com.android.billingclient.api.g_2.l);
                        } else if (billingClient.l(new ConsumeTask(billingClient, consumeParams, listener), 30000L, new ConsumeTimeoutTask(listener, 1, consumeParams), billingClient.h()) == null) {
                            listener.onConsumeResponse(billingClient.j());
                        }
                        // Purchases consumed here are not added to purchases, so donations do not
                        // count toward the saved list.
                        continue;
                    }

                    // A missing acknowledged field defaults to true, so such a purchase skips
                    // acknowledgement and is recorded as owned at once.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        com.android.billingclient.api.a_2 billingClient = this.billingClient;
                        String purchaseToken = purchase.a();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        AcknowledgeRequest params = new AcknowledgeRequest();
                        params.purchaseToken = purchaseToken;
                        // Only a zero code records the purchase; with any other code it stays out
                        // of purchases for this run.
                        AcknowledgeListener listener = new AcknowledgeListener() {
                            @Override
                            public final void onAcknowledgeResponse(com.android.billingclient.api.c_2 billingResult) {
                                if (billingResult.a == 0) {
                                    ArrayList ownedPurchases = BillingManager.this.purchases;
                                    if (!ownedPurchases.contains(purchase)) {
                                        ownedPurchases.add(purchase);
                                    }

                                    if (BillingManager.this.inAppQueried && BillingManager.this.subsQueried) {
                                        BillingManager.this.savePurchasedSkus();
                                    }

                                    // This runs after savePurchasedSkus, so when both queries are
                                    // done the stored string already holds these entries; the loop
                                    // adds them to the list object that getBoughtSkus returned.
                                    ArrayList bought = PreferenceStore.getInstance().getBoughtSkus();

                                    for (String sku : (ArrayList<String>) purchase.b()) {
                                        if (!bought.contains(sku)) {
                                            bought.add(sku);
                                        }
                                    }
                                }

                            }
                        };
                        // The checks run in order: b() false answers with g_2.l, an empty token
                        // logs and answers with g_2.i, and a false k answers with g_2.b; each of
                        // these calls the listener at once and sends no request.
                        if (!billingClient.b()) {
                            listener.onAcknowledgeResponse(com.android.billingclient.api.g_2.l);
                        } else if (TextUtils.isEmpty(params.purchaseToken)) {
                            u_2.f("BillingClient", "Please provide a valid purchase token.");
                            listener.onAcknowledgeResponse(com.android.billingclient.api.g_2.i);
                        } else if (!billingClient.k) {
                            listener.onAcknowledgeResponse(com.android.billingclient.api.g_2.b);
                        } else if (billingClient.l(new AcknowledgeTask(billingClient, params, listener, 1), 30000L, new AcknowledgeTimeoutTask(0, listener), billingClient.h()) == null) {
                            listener.onAcknowledgeResponse(billingClient.j());
                        }
                        continue;
                    }

                    // Purchases already acknowledged go straight into purchases, and contains
                    // keeps only one of equal entries.
                    ArrayList ownedPurchases = this.purchases;
                    if (!ownedPurchases.contains(purchase)) {
                        ownedPurchases.add(purchase);
                    }

                    // Called once per purchase, so a list of n owned purchases rewrites the
                    // preference and posts the UI update n times once both flags are set.
                    if (this.inAppQueried && this.subsQueried) {
                        this.savePurchasedSkus();
                    }
                }
            }
        } else if (this.inAppQueried && this.subsQueried) {
            this.savePurchasedSkus();
        }
    }

    /**
     * Fetches in-app and subscription purchases with two separate m calls. Each callback sets its
     * own flag before processing, so the code does not depend on which answers first: whichever
     * answers second enables the save.
     */
    public final void queryPurchases() {
        // Clearing both flags first holds back savePurchasedSkus until both answers of this new
        // round have arrived.
        this.inAppQueried = false;
        this.subsQueried = false;
        com.android.billingclient.api.a_2 client = this.billingClient;
        PurchaseQuery.Builder inAppBuilder = new PurchaseQuery.Builder();
        inAppBuilder.productType = "inapp";
        PurchaseQuery params = inAppBuilder.build();
        PurchaseQueryListener listener = new PurchaseQueryListener() {
            @Override
            public final void onQueryPurchasesResponse(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
                BillingManager.this.inAppQueried = true;
                if (billingResult.a != 0) {
                    Log.e("BillingManager", "Problem getting purchases: " + billingResult.b);
                } else {
                    BillingManager.this.processPurchases(purchases);
                }

            }
        };
        client.m(params.productType, listener);
        client = this.billingClient;
        PurchaseQuery.Builder subsBuilder = new PurchaseQuery.Builder();
        subsBuilder.productType = "subs";
        params = subsBuilder.build();
        listener = new PurchaseQueryListener() {
            @Override
            public final void onQueryPurchasesResponse(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
                BillingManager.this.subsQueried = true;
                if (billingResult.a != 0) {
                    Log.e("BillingManager", "Problem getting subscriptions: " + billingResult.b);
                } else {
                    BillingManager.this.processPurchases(purchases);
                }

            }
        };
        client.m(params.productType, listener);
    }

    // Reconnects after a delay that doubles on each attempt, up to 15 minutes.
    public final void scheduleReconnect() {
        // The retry runs on the main thread through mainHandler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                BillingManager manager = BillingManager.this;
                com.android.billingclient.api.a_2 client = manager.billingClient;
                // If billingClient is null, nothing is rescheduled and the retry chain stops.
                if (client != null) {
                    try {
                        client.g(manager);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        manager.scheduleReconnect();
                    }
                }

            }
        }, this.retryDelayMs);
        // The post uses the current delay and the doubling comes afterwards, so the delays run
        // 1000, 2000, 4000 … 512000, and every later attempt waits 900000.
        this.retryDelayMs = Math.min(this.retryDelayMs * 2L, 900000L);
    }

    /**
     * Marks the manager disconnected and starts the retry chain; retryDelayMs is not reset here,
     * so the delay keeps growing from its current value.
     */
    @Override
    public final void onBillingServiceDisconnected() {
        this.connected = false;
        this.scheduleReconnect();
    }

    /**
     * Any nonzero code schedules a reconnect. On success, purchases are queried right after the
     * three details requests without waiting for their answers, so just after setup
     * launchPurchaseFlow can still find skuDetailsList empty.
     */
    @Override
    public final void onBillingSetupFinished(com.android.billingclient.api.c_2 billingResult) {
        int responseCode = billingResult.a;
        if (responseCode == 0) {
            retryDelayMs = 1000L;
            this.connected = true;
            List subscriptionSkus = Arrays.asList(BillingSkus.SUBS_SKUS);
            List inAppSkus = Arrays.asList(BillingSkus.INAPP_SKUS);
            List donationSkus = Arrays.asList(BillingSkus.DONATE_SKUS);
            // Donation products are requested with type "inapp", like regular in-app products; an
            // empty array skips its request.
            if (!donationSkus.isEmpty()) {
                ArrayList products = new ArrayList();
                Iterator iterator = donationSkus.iterator();

                while (iterator.hasNext()) {
                    String skuId = (String) iterator.next();
                    com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
                    productBuilder.a = skuId;
                    productBuilder.b = "inapp";
                    products.add(productBuilder.a());
                }

                com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();
                paramsBuilder.a(products);
                com.android.billingclient.api.e_2 params = new com.android.billingclient.api.e_2(paramsBuilder);
                this.billingClient.f(params, this);
            }

            if (!inAppSkus.isEmpty()) {
                ArrayList products = new ArrayList();
                Iterator iterator = inAppSkus.iterator();

                while (iterator.hasNext()) {
                    String skuId = (String) iterator.next();
                    com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
                    productBuilder.a = skuId;
                    productBuilder.b = "inapp";
                    products.add(productBuilder.a());
                }

                com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();
                paramsBuilder.a(products);
                com.android.billingclient.api.e_2 params = new com.android.billingclient.api.e_2(paramsBuilder);
                this.billingClient.f(params, this);
            }

            if (!subscriptionSkus.isEmpty()) {
                ArrayList products = new ArrayList();
                Iterator iterator = subscriptionSkus.iterator();

                while (iterator.hasNext()) {
                    String skuId = (String) iterator.next();
                    com.android.billingclient.api.e_2.b_2.a_2 productBuilder = new com.android.billingclient.api.e_2.b_2.a_2();
                    productBuilder.a = skuId;
                    // Subscription products use "subs", the value launchPurchaseFlow compares
                    // against to choose the offer-token path.
                    productBuilder.b = "subs";
                    products.add(productBuilder.a());
                }

                com.android.billingclient.api.e_2.a_2 paramsBuilder = new com.android.billingclient.api.e_2.a_2();
                paramsBuilder.a(products);
                com.android.billingclient.api.e_2 params = new com.android.billingclient.api.e_2(paramsBuilder);
                this.billingClient.f(params, this);
            }

            // Runs only after a successful setup, so the purchase queries go out on a client that
            // has finished setup.
            this.queryPurchases();
        } else {
            this.scheduleReconnect();
        }
    }

    /**
     * Only a zero code with a non-null list is processed; any other result is dropped without
     * logging.
     */
    @Override
    public final void onPurchasesUpdated(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            this.processPurchases(purchases);
        }

    }
}
