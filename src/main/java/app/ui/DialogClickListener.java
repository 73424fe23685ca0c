/*
 * Click listener whose behaviour is chosen by an action number, with target cast to whatever that
 * action needs. Action 0 opens a dialog for editing the grid span count and wires its cancel and
 * OK buttons. Action 1 moves the activity to screen state 1, possibly after an interstitial. Any
 * other action dismisses target as an AlertDialog.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import ads.ConsentChecker;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Actions 0 and 1 require a MainActivity target; every other value requires an AlertDialog
     * target, or the cast fails.
     */
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                SpanCountUpdater spanCountUpdater = new SpanCountUpdater(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_span, null, false);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The window is styled and sized after show(), and its default background is
                // replaced with a transparent one.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Window window = dialog.getWindow();
                int orientation = activity.getResources().getConfiguration().orientation;
                // The width comes from the activity's visible frame: a 1080-pixel frame gives 864
                // pixels in portrait and 648 in landscape, while the height wraps the content.
                double width = rect.width();
                // dialog takes 80% of the visible width in portrait, 60% in landscape
                double ratio = orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8 : 0.6;
                window.setLayout((int) (width * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                EditText spanInput = dialogView.findViewById(R.id.et_dialog_span);
                // The field starts at the stored span count, or 4 when none is stored.
                spanInput.setText(String.valueOf(PreferenceStore.getInstance().getInt(4, "PREF_SPAN_COUNT")));
                TextView okButton = dialogView.findViewById(R.id.tv_dialog_ok);
                // Cancel uses MainClickListener action 2, which reaches its default branch and
                // dismisses this dialog.
                dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new MainClickListener(2, dialog));
                okButton.setOnClickListener(new SpanCountConfirmListener(activity, spanInput, dialog, spanCountUpdater));
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                if (activity.settingsReady) {
                    activity.heartImage.clearAnimation();
                    activity.screenState = 1;
                    activity.updateScreenVisibility();
                    activity.updateSpanCountText();
                } else {
                    // When the interstitial cannot be shown, pendingRequest is reset to -1 and the
                    // screen switches at once. When it is shown, this listener leaves
                    // pendingRequest at 3 and does not switch.
                    activity.pendingRequest = 3;
                    if (!ConsentChecker.showInterstitial(activity)) {
                        activity.pendingRequest = -1;
                        activity.heartImage.clearAnimation();
                        activity.screenState = 1;
                        activity.updateScreenVisibility();
                        activity.updateSpanCountText();
                    }
                }
                return;
            }
            default: {
                ((AlertDialog) target).dismiss();
                return;
            }
        }
    }
}
