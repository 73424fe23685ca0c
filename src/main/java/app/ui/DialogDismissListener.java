/*
 * Releases a dialog's visual and audio resources when it closes: on dismiss it clears the running
 * animation on the image view and, when a media player was supplied, stops it if playing and then
 * releases it.
 */
package app.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.ImageView;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MediaPlayer player;
    public final ImageView imageView;

    public DialogDismissListener(ImageView imageView, MediaPlayer player) {
        this.imageView = imageView;
        this.player = player;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        imageView.clearAnimation();
        if (player != null) {
            // stop() is only called while playing, but release() runs either way, so the player
            // cannot be used again after the dialog closes.
            if (player.isPlaying())
                player.stop();
            player.release();
        }
    }

}
