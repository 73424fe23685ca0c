package app.ui;

import albetra.core.MainActivity;
import albetra.core.GalleryAdapter;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DispatchRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int count = 0;
        // Any nonzero mode does nothing, and mode 0 treats the target as a
        // MainActivity. Any other type throws ClassCastException.
        if (this.mode != 0) {
        } else if (((MainActivity) this.target).galleryRecycler.getAdapter() == null) {
        } else {
            GalleryAdapter galleryAdapter = (GalleryAdapter) ((MainActivity) this.target).galleryRecycler.getAdapter();
            // insert two empty pages before the last (locked) item
            while (true) {
                int current = count;
                if (current >= 2) {
                    return;
                }
                // Needs at least one item. With 5 items, the empty pages go in at index 4, then
                // 5, both ahead of the locked last slot.
                galleryAdapter.items.add(galleryAdapter.items.size() - 1, new ArrayList());
                galleryAdapter.notifyItemInserted(galleryAdapter.items.size() - 2);
                count = current + 1;
            }
        }
    }
}
