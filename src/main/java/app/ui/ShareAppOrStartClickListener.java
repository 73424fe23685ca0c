/*
 * Handles a click in one of two ways chosen by kind. A value of 1 asks MainActivity to show its
 * main screen. Any other value sends an ACTION_SEND plain-text intent with a formatted share
 * message, so the user can pick an app to pass the store link on.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

/** Kind 0 shares a link to the app as text; kind 1 opens the main screen. */
public final class ShareAppOrStartClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ShareAppOrStartClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            activity.showMainScreen();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_text is filled with the app tag, the developer tag and the store link, in that
        // order.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), "https://play.google.com/store/apps/details?id=albetra.girls_monsters_cartoon_anime.avatarsmaker"));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
