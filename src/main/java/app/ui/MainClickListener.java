/*
 * Click listener that chooses its action by number: 0 opens the market page for the activity, 1
 * opens the gallery screen, and any other value dismisses target as an AlertDialog, as
 * DialogClickListener does with action 2.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import androidx.appcompat.app.AlertDialog;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MainClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                ShareUtils.openMarketPage(activity);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                activity.openGalleryScreen();
                return;
            }
            default: {
                ((AlertDialog) target).dismiss();
                return;
            }
        }
    }
}
