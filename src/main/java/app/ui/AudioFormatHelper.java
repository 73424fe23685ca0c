package app.ui;

import android.media.AudioFormat;

public final class AudioFormatHelper {

    public static void applySampleRate(AudioFormat.Builder b, int sampleRate) {
        b.setSampleRate(sampleRate);
    }
}
