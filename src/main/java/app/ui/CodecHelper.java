/*
 * Static helpers that tint a shape drawable white and report whether a media codec error is
 * recoverable.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaCodec;

public final class CodecHelper {

    public static void tintDrawable(ShapeDrawable drawable) {
        drawable.setTint(Color.WHITE);
    }

    public static boolean isRecoverableError(MediaCodec.CodecException exception) {
        // True means the codec can resume after being stopped, configured and started again.
        return exception.isRecoverable();
    }
}
