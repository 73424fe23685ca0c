// Stand-in for the Google Play Billing client (BillingClient, under the name the app calls): nothing is for sale.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billingapi.BillingStateListener;
import billingapi.PurchaseQueryListener;
import billingapi.PurchaseUpdateListener;
import billingapi.SkuDetailsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class a_2 {
    public final PurchaseUpdateListener listener;
    public boolean k = true;
    private boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(Context context, PurchaseUpdateListener listener, boolean enablePendingPurchases) {
        this.listener = listener;
    }

    /**
     * Marks the client ready at once and posts code 0 on the main looper, whereas the library
     * first binds to the Play service.
     */
    public void g(BillingStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new c_2(0, "")));
    }

    public boolean b() {
        return ready;
    }

    public void a() {
        ready = false;
    }

    /**
     * Always returns code 3 and opens no screen, where the library launches the purchase flow.
     */
    public c_2 e(Activity activity, b_2 params) {
        return new c_2(3, "Billing is unavailable in this build.");
    }

    public void f(e_2 params, SkuDetailsListener detailsListener) {
        handler.post(() -> detailsListener.handleSkuDetailsResponse(new c_2(0, ""), new ArrayList<>()));
    }

    public void m(String productType, PurchaseQueryListener queryListener) {
        handler.post(() -> queryListener.onQueryPurchasesResponse(new c_2(0, ""), new ArrayList<>()));
    }

    // Runs nothing: callers then report j().
    public Future<?> l(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler callbackHandler) {
        return null;
    }

    public Handler h() {
        return handler;
    }

    public c_2 j() {
        return g_2.l;
    }

    // Test hook: hands purchases to the app's listener as a store update would.
    public void deliverPurchasesForTest(c_2 result, List<Purchase> purchases) {
        listener.onPurchasesUpdated(result, purchases);
    }
}
