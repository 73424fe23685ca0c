/*
 * Static one-line wrappers around platform calls, each taking the object to act on as its first
 * argument and keeping no state of its own.
 */
package app.ui;

import android.graphics.Outline;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.net.NetworkCapabilities;
import android.os.PersistableBundle;
import android.view.Surface;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class ApiHelper {

    /**
     * Mirrors onto the given surface with the auto-mirror flag; no callback or handler is
     * registered, so display events are not observed here.
     */
    public static VirtualDisplay createVirtualDisplay(MediaProjection projection, String vdName, int width, int height, int density, Surface surface) {
        return projection.createVirtualDisplay(vdName,
                width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface, null, null);
    }

    public static void setRoundRect(Outline outline, int width, int height, float radius) {
        outline.setRoundRect(0, 0, width, height, radius);
    }

    /**
     * Adds a one-way transition from the checked state to the unchecked state; the false argument
     * means it is not played in reverse.
     */
    public static void addCheckedTransition(AnimatedStateListDrawable drawable, androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat to) {
        drawable.addTransition(R.id.checked, R.id.unchecked, to, false);
    }

    public static boolean hasVpnTransport(NetworkCapabilities capabilities) {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Tests the same key that BundleHelper.getWorkSpecId reads, so callers can check for it before
     * reading.
     */
    public static boolean hasWorkSpecId(PersistableBundle inputData) {
        return inputData.containsKey("EXTRA_WORK_SPEC_ID");
    }
}
