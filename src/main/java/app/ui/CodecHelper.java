package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaCodec;

public final class CodecHelper {

    public static void tintDrawable(ShapeDrawable s) {
        s.setTint(Color.WHITE);
    }

    public static boolean isRecoverableError(MediaCodec.CodecException ce) {
        return ce.isRecoverable();
    }
}
