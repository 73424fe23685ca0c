/*
 * Has two behaviours chosen by mode: mode 0 calls the activity's toggleScreenRecording, and any
 * other mode opens the Play Store subscriptions page with a VIEW intent.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import albetra.core.MainActivity;

public final class StoreSubscriptionClickListener
        implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public StoreSubscriptionClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity;
        switch (mode) {
            case 0: {
                this.activity.toggleScreenRecording();
            }
            break;
            default: {
                activity = this.activity;
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
