/*
 * Handles a click by kind, like the one-time purchase listener but for the yearly option. Kind 0
 * treats target as an AlertDialog and the extra object as a Runnable, and dismisses the dialog
 * before running it. Any other kind stores "sub_unlimited_yearly" in the MainActivity's
 * weeklySubscriptionId. It also leaves only the year premium button selected and sets the TextView
 * to the subscribe label.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class SubscriptionOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object view;

    public SubscriptionOptionClickListener(Object target, int kind, Object view) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Runnable runnable;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                AlertDialog alertDialog = (AlertDialog) target;
                runnable = (Runnable) this.view;
                alertDialog.dismiss();
                runnable.run();
                return;
            default:
                MainActivity mainActivity = (MainActivity) target;
                TextView textView = (TextView) this.view;
                // ViewToggleClickListener kind 0 passes this stored ID to the purchase flow, so
                // the last option chosen decides what is bought.
                mainActivity.weeklySubscriptionId = "sub_unlimited_yearly";
                mainActivity.premiumWeekButton.setSelected(false);
                mainActivity.premiumYearButton.setSelected(true);
                mainActivity.premiumOneTimeButton.setSelected(false);
                textView.setText(R.string.subscribe_now);
                return;
        }
    }
}
