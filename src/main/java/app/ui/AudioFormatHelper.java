/*
 * Sets the sample rate on an AudioFormat builder and leaves every other builder field unchanged.
 */
package app.ui;

import android.media.AudioFormat;

public final class AudioFormatHelper {

    public static void applySampleRate(AudioFormat.Builder builder, int sampleRate) {
        builder.setSampleRate(sampleRate);
    }
}
