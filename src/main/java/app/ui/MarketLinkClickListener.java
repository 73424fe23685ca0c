/*
 * Opens a market search intent and then dismisses the dialog it came from; nothing at all happens
 * once the activity is finishing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class MarketLinkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;
    public MarketLinkClickListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher"));
            // Checking for a resolving activity first avoids starting an intent that nothing can
            // handle. The toast is shown instead, and the dialog is dismissed either way.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.error_install_market, Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }
}
