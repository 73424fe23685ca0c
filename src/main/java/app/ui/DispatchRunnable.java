package app.ui;

import albetra.core.MainActivity;
import albetra.core.GalleryAdapter;
import dropdown.SearchDropDownView;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int count = 0;
        // Any nonzero mode treats the target as a SearchDropDownView, and mode 0 treats it as a
        // MainActivity. Any other type throws ClassCastException.
        if (mode != 0) {
            SearchDropDownView searchDropDownView = (SearchDropDownView) this.target;
            boolean isPopupShowing = searchDropDownView.searchField.isPopupShowing();
            // The callback runs before popupVisible is updated, so it can still read the previous
            // value.
            searchDropDownView.onPopupVisibilityChanged(isPopupShowing);
            searchDropDownView.popupVisible = isPopupShowing;
        } else if (((MainActivity) this.target).galleryRecycler.getAdapter() == null) {
        } else {
            GalleryAdapter galleryAdapter = (GalleryAdapter) ((MainActivity) this.target).galleryRecycler.getAdapter();
            // insert two empty pages before the last two items
            while (true) {
                int current = count;
                if (current >= 2) {
                    return;
                }
                // Needs at least two items. With 5 items, the empty pages go in at index 3, then
                // 4, both ahead of the last two.
                galleryAdapter.items.add(galleryAdapter.items.size() - 2, new ArrayList());
                galleryAdapter.notifyItemInserted(galleryAdapter.items.size() - 2);
                count = current + 1;
            }
        }
    }
}
