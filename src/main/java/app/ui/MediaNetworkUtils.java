/*
 * Two static helpers: one reads the dropped-frame count from a media player bundle, the other
 * checks a network for Wi-Fi.
 */
package app.ui;

import android.net.NetworkCapabilities;
import android.os.PersistableBundle;

public final class MediaNetworkUtils {
    public static int getDroppedFrames(PersistableBundle bundle) {
        // A bundle without this key yields 0.
        return bundle.getInt("android.media.mediaplayer.dropped");
    }

    public static boolean hasWifiTransport(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
