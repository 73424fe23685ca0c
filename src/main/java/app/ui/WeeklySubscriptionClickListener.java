/*
 * Selects the weekly subscription option. It stores "sub_unlimited_weekly" on the MainActivity for
 * a later purchase, marks only the week premium button selected, and sets the given TextView to
 * the subscribe label.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class WeeklySubscriptionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView textView;

    public WeeklySubscriptionClickListener(MainActivity mainActivity, TextView textView) {
        this.activity = mainActivity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.weeklySubscriptionId = "sub_unlimited_weekly";
        // All three buttons are set on every click, so only the week button stays selected
        // whichever option was chosen before.
        mainActivity.premiumWeekButton.setSelected(true);
        mainActivity.premiumYearButton.setSelected(false);
        mainActivity.premiumOneTimeButton.setSelected(false);
        this.textView.setText(R.string.subscribe_now);
    }
}
