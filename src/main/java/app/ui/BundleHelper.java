/*
 * Reads the work spec id stored under EXTRA_WORK_SPEC_ID, and registers a one-way
 * indeterminate-to-unchecked drawable transition in the same style as ApiHelper.
 */
package app.ui;

import android.graphics.drawable.AnimatedStateListDrawable;
import android.os.PersistableBundle;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

public final class BundleHelper {

    public static String getWorkSpecId(PersistableBundle inputData) {
        return inputData.getString("EXTRA_WORK_SPEC_ID");
    }

    /**
     * The false argument makes this transition play forward only.
     */
    public static void addIndeterminateTransition(AnimatedStateListDrawable drawable, androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat to) {
        drawable.addTransition(R.id.indeterminate, R.id.unchecked, to, false);
    }
}
