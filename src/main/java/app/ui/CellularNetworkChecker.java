package app.ui;

import android.net.NetworkCapabilities;

public final class CellularNetworkChecker {
    public static boolean hasCellularTransport(NetworkCapabilities capabilities) {
        // Transport 0 is TRANSPORT_CELLULAR.
        return capabilities.hasTransport(0);
    }
}
