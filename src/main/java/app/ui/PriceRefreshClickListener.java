/*
 * Click listener that has MainActivity refresh its price texts. It holds no state besides the
 * activity, so one instance can serve several views.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Refreshes the activity's price texts on every click.
 */
public final class PriceRefreshClickListener
        implements View.OnClickListener {

    public final MainActivity activity;

    public PriceRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.updatePriceTexts();
    }
}
