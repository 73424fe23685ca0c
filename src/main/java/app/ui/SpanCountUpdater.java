/*
 * Applies the stored span count, or 4 when none is stored, to the UI: it sets the count label,
 * installs a new GridLayoutManager on slaveRecycler and refreshes the whole adapter.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import albetra.core.MainActivity;

public final class SpanCountUpdater implements Runnable {

    public final MainActivity activity;
    public SpanCountUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int currentSpanCount = PreferenceStore.getInstance().getInt(4, "PREF_SPAN_COUNT");
        activity.spanCountText.setText(String.valueOf(currentSpanCount));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, currentSpanCount);
        activity.slaveRecycler.setLayoutManager(gridLayoutManager);
        // The recycler may have no adapter yet, in which case only the layout manager changes.
        if (activity.slaveRecycler.getAdapter() != null) {
            activity.slaveRecycler.getAdapter().notifyDataSetChanged();
        }
    }
}
