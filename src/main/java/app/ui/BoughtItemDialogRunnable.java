/*
 * Runs only when the secondary recycler has an adapter. Unless the activity is finishing, it shows
 * a dialog with a transparent background and a rotating image. If PREF_PLAY_SOUNDS is on (default
 * true) it also plays a sound, and both the image and the sound are handed to a dismiss listener.
 * It then adds every adapter item except "color", "image background" and "delete" to the stored
 * unlocked parts, saves the list and refreshes the adapter.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import albetra.core.MainActivity;
import albetra.core.PartsAdapter;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class BoughtItemDialogRunnable implements Runnable {
    public final MainActivity activity;

    public BoughtItemDialogRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Without an adapter there is nothing to unlock, so both the dialog and the unlock are
        // skipped.
        if (this.activity.slaveRecycler.getAdapter() != null) {
            // A finishing activity gets no dialog, but the unlock below still runs.
            if (!this.activity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                MediaPlayer player = null;
                View dialogView = inflater.inflate(R.layout.dialog_bought_item, null, false);
                builder.setView(dialogView);
                Dialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Rect rect = new Rect();
                this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Window window = dialog.getWindow();
                int orientation = this.activity.getResources().getConfiguration().orientation;
                double width = rect.width();
                // The shown window's width is a share of the visible display frame: 0.8 in
                // portrait and 0.6 otherwise, so a 1080 px frame gives 864 or 648.
                double widthFactor = orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8d : 0.6d;
                window.setLayout((int) (width * widthFactor), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                ImageView backgroundView = dialogView.findViewById(R.id.iv_bought_background);
                backgroundView.setImageDrawable(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_synrays, this.activity.getTheme()));
                if (PreferenceStore.getInstance().getBoolean("PREF_PLAY_SOUNDS", true)) {
                    player = MediaPlayer.create(this.activity, R.raw.bought_sound);
                }
                Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.rotate_bought);
                // player stays null when sounds are off, and MediaPlayer.create also returns null
                // when it fails, so this check covers both cases.
                if (player != null) {
                    player.start();
                }
                backgroundView.startAnimation(animation);
                // The dismiss listener receives the rotating view and the player, which may be
                // null.
                dialog.setOnDismissListener(new DialogDismissListener(backgroundView, player));
                View closeButton = dialogView.findViewById(R.id.btn_bought_close);
                // findViewById returns null when the layout lacks the view, so the listener is set
                // only if the button exists.
                if (closeButton != null) {
                    closeButton.setOnClickListener(new DialogClickListener(2, dialog));
                }
            }
            // unlock every purchasable part shown in the adapter
            ArrayList<String> unlockedParts = PreferenceStore.getInstance().getUnlockedParts();
            boolean isExist;
            // Casts the adapter to PartsAdapter; any other adapter type would throw
            // ClassCastException.
            Iterator iterator = ((PartsAdapter) this.activity.slaveRecycler.getAdapter()).items.iterator();
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                if (!item.equals("color") && !item.equals("image background") && !item.equals("delete")) {
                    // The contains check keeps parts that were already unlocked from being added
                    // twice.
                    isExist = unlockedParts.contains(item);
                    if (!isExist) {
                        unlockedParts.add(item);
                    }
                }
            }
            PreferenceStore.getInstance().saveUnlockedParts(unlockedParts);
            ((PartsAdapter) this.activity.slaveRecycler.getAdapter()).refresh(false);
        }
    }

}
