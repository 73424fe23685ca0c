/*
 * Mode 0 opens the market page through ShareUtils. Any other mode shows a cancel-subscription
 * dialog with No and Yes buttons. target is cast to MainActivity in both modes, so any other type
 * throws ClassCastException on click. Yes runs an UnlockPurchaseTask and then dismisses the
 * dialog; No is handled by a TaggedDialogClickListener with tag 1.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class SubscriptionDialogClickListener
        implements View.OnClickListener {

    public final int mode;
    public final KeyEvent.Callback target;

    public SubscriptionDialogClickListener(KeyEvent.Callback target,
                                           int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                ShareUtils.openMarketPage(activity);
            }
            break;
            default: {
                MainActivity activity = (MainActivity) target;
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_sub, null, false);
                b.setView(dialogView);
                AlertDialog dialog = b.create();
                dialog.show();
                // The window is changed after show(). The transparent background leaves only the
                // inflated layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Width is 60% of the visible frame in landscape and 80% in portrait. For a
                // portrait frame 1080 px wide, the dialog is (int)(1080 × 0.8) = 864 px wide, and
                // its height wraps the content.
                double size = 0.6;
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    size = 0.8;
                }
                dialog.getWindow().setLayout((int) (rect.width() * size),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                TextView noButton = dialogView.findViewById(R.id.tvDialogNo);
                TextView yesButton = dialogView.findViewById(R.id.tvDialogYes);
                noButton.setOnClickListener(
                        new TaggedDialogClickListener(1, dialog));
                yesButton.setOnClickListener(
                        new RunThenDismissListener(dialog, new UnlockPurchaseTask(activity)));
            }
            break;
        }
    }
}
