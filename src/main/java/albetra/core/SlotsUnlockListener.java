/*
 * Handles a tap on the locked gallery slot. The holder's adapter callback is cast back to
 * MainActivityCallback to reach the activity. A premium user gets more slots at once. Others see a
 * centred dialog whose video button dismisses it and runs a deferred task built from the callback.
 */
package albetra.core;

import app.ui.DialogClickListener;
import app.ui.DeferredTaskRunnable;
import app.ui.DismissThenRunListener;
import app.ui.PreferenceStore;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class SlotsUnlockListener implements View.OnClickListener
    {
    public final GalleryAdapter.GalleryViewHolder holder;

    public SlotsUnlockListener(GalleryAdapter.GalleryViewHolder holder)
        {
        this.holder = holder;
        }

    @Override
    public void onClick(View v)
        {
        final MainActivity.MainActivityCallback callback = (MainActivity.MainActivityCallback) holder.adapter().callback;
        // Premium is read at click time, so a purchase made while the gallery is open takes effect
        // on the next tap.
        final boolean premium = PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false);
        final MainActivity activity = callback.activity;
        if (premium)
            {
            activity.addSavedSlots();
            }
        else
            {
            // The task is created before the isFinishing check, so it exists even when no dialog
            // is shown.
            final DeferredTaskRunnable videoAction = new DeferredTaskRunnable(0, callback);
            if (!activity.isFinishing())
                {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_slots, null, false);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // The transparent background leaves the dialog's look to the inflated layout.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                final Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                final Window window = dialog.getWindow();
                final int orientation = activity.getResources().getConfiguration().orientation;
                final double width = rect.width();
                // For a visible frame 1080 px wide in portrait, the dialog is 864 px wide; in
                // landscape, 60% is used instead.
                final double ratio = orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8 : 0.6;
                window.setLayout((int) (width * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                final View close = dialogView.findViewById(R.id.iv_dialog_close);
                final View watchVideo = dialogView.findViewById(R.id.btn_dialog_watch_video);
                close.setOnClickListener(new DialogClickListener(2, dialog));
                // The video button dismisses the dialog before running the task.
                watchVideo.setOnClickListener(new DismissThenRunListener(dialog, videoAction));
                }
            }
        }
    }
