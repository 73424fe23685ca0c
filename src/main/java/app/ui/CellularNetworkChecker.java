/*
 * Reports whether a network's capabilities include the cellular transport, as one direct check.
 */
package app.ui;

import android.net.NetworkCapabilities;

public final class CellularNetworkChecker {
    public static boolean hasCellularTransport(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
