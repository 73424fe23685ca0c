/*
 * Handles a click by kind with loosely typed fields. Kind 0 treats target as an AlertDialog and
 * the extra object as a Runnable, dismissing the dialog before running it. Any other kind selects
 * the one-time option on the MainActivity target. It stores "unlimited_one_time" in
 * weeklySubscriptionId, leaves only the one-time premium button selected, and sets the TextView to
 * the buy-now label.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class OneTimePurchaseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Holds a Runnable for kind 0 and a TextView for other kinds; a wrong type fails the cast in
     * onClick.
     */
    public final Object view;

    public OneTimePurchaseClickListener(Object target, int kind, Object view) {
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
                // this.view is needed here because the parameter named view is the clicked View,
                // not this field.
                runnable = (Runnable) this.view;
                alertDialog.dismiss();
                runnable.run();
                return;
            default:
                MainActivity mainActivity = (MainActivity) target;
                TextView textView = (TextView) this.view;
                mainActivity.weeklySubscriptionId = "unlimited_one_time";
                mainActivity.premiumWeekButton.setSelected(false);
                mainActivity.premiumYearButton.setSelected(false);
                mainActivity.premiumOneTimeButton.setSelected(true);
                textView.setText(R.string.buy_now);
                return;
        }
    }
}
