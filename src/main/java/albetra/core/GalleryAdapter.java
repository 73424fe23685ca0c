/*
 * Binds the saved-image gallery: each position's list of image parts decides whether the cell
 * shows a locked slot, an empty slot with an add icon, or a rendered composite. A composite is
 * drawn by a new ImageLoader for each bind. The loader gets weak references to the view and its
 * context, a copy of the parts, and a cache key, and is handed to App.itemLoader's executor.
 * Recycling a holder marks its loader cancelled. Click listeners are built on each bind from the
 * holder, and they reach the adapter's callback and imageCallback through the holder's adapter()
 * accessor.
 */
package albetra.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import tasks.ExecutorHolder;
import image.GalleryImageLoadRunnable;
import image.ImageCallback;

import albetra.core.model.ImagePart;
import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends RecyclerView.Adapter
    {

    /**
     * The constructor accepts a MainActivity.MainActivityCallback in this role, so that type has
     * to implement this interface.
     */
    public interface GalleryCallback
        {
        void fillLayers(List<String> list);
        void slotAdd();
        }

    public final GalleryCallback callback;

    public final ImageCallback imageCallback;

    /** The saved images as lists of parts; an empty list is a free slot, the last {@code null} entry a locked slot. */
    public final ArrayList items;

    public GalleryAdapter(ArrayList items,
                          ImageCallback imageCallback,
                          MainActivity.MainActivityCallback callback)
        {
        // The list is copied so that updateItem writes into the adapter's own list rather than the
        // caller's. The appended null then makes the final position the locked slot, so the item
        // count is one more than the size of the passed list.
        this.items = new ArrayList<>(items);
        this.items.add(null);
        this.callback = callback;
        this.imageCallback = imageCallback;
        }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos)
        {
        final GalleryViewHolder vh = (GalleryViewHolder) holder;

        // This cast is unchecked; a null entry reaches the locked branch below, and nothing here
        // inspects its elements further.
        final List<ImagePart> saved = (List<ImagePart>) items.get(pos);

        final ImageView imageView = vh.image;
        final Context context = imageView.getContext();

        final View box = vh.itemView;

        final ImageView deleteButton = vh.deleteButton;
        final ImageView addIcon = vh.addIcon;

        final ImageView background = vh.background;

        if (saved == null)
            {
            background.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
            background.setBackground(ContextCompat.getDrawable(context, R.drawable.gallery_item_locked_background));
            addIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_lock_gallery, context.getTheme()));
            deleteButton.setVisibility(View.GONE);
            // The delete listener is set in the other branch only, so a locked slot never gets
            // one.
            box.setOnClickListener(new SlotsUnlockListener(vh)
                );
            }
        else
            {
            if (saved.size() == 0)
                {

                background.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                addIcon.setVisibility(View.VISIBLE);
                background.setBackground(ContextCompat.getDrawable(context, R.drawable.gallery_item_background));
                addIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, context.getTheme()));
                deleteButton.setVisibility(View.GONE);
                // An empty slot only gets the save listener; its delete button is hidden, although
                // it still receives a listener below.
                box.setOnClickListener(new SaveCroppedImageClickListener(vh));
                }
            else
                {

                background.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);

                // The cache key joins the part image names in list order and appends "_" plus the
                // adapter position; for example, parts "1.2.png" and "3.0.png" at position 4 give
                // "1.2.png3.0.png_4".
                final StringBuilder sb = new StringBuilder();
                for (ImagePart part : saved)
                    sb.append(part.getImageName());

                final ExecutorHolder itemLoader = App.itemLoader;
                // A fresh loader replaces any earlier one on this holder, and only onViewRecycled
                // marks the old one cancelled.
                vh.loader = new ImageLoader(itemLoader, App.partLoader);

                final GalleryImageLoadRunnable loadTask;
                final String key = sb + "_" + vh.getAdapterPosition();
                vh.loader.viewRef = new WeakReference<>(imageView);
                vh.loader.contextRef = new WeakReference<>(imageView.getContext());
                vh.loader.cacheEntry = vh.adapter().imageCallback;
                // The task gets its own copy of the parts, so later changes to the slot's list
                // don't reach the running load.
                vh.loader.items = new ArrayList<>(saved);
                vh.loader.key = key;
                loadTask = new GalleryImageLoadRunnable(vh.loader);

                itemLoader.executor.execute(loadTask);

                vh.itemView.setOnClickListener(new RestorePartsClickListener(vh, saved)
                    );
                }
            // This is set for both empty and filled slots, and it captures the same list that was
            // read for this position.
            vh.deleteButton.setOnClickListener(new RemoveImageClickListener(vh, saved)
                );
            }

        }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
        {
        return new GalleryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_gallery_item, parent, false)
        );

        }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder)
        {
        // Flagging the loader is all that happens here; the holder keeps the reference until the
        // next bind replaces it.
        final ImageLoader loader = ((GalleryViewHolder) holder).loader;
        if (loader != null)
            {
            loader.cancelled = true;
            }
        }

    public final void updateItem(final ArrayList images, final int position)
        {
        // The images are copied into the slot and only that row is rebound. The position has to be
        // an existing index, or set throws, and this includes the trailing locked slot.
        items.set(position, new ArrayList<>(images));
        notifyItemChanged(position);
        }

    @Override
    public final int getItemCount()
        {
        return items.size();
        }

    public final class GalleryViewHolder extends RecyclerView.ViewHolder
        {
        public final ImageView background;
        public final ImageView addIcon;
        /** Refers to a single image view in the gallery page. */
        public final ImageView image;

        /** Refers to the button that is clicked to delete a selected image from the gallery. */
        public final ImageView deleteButton;
        /**
         * The loader of the last filled-slot bind; it stays null for holders that have only shown
         * empty or locked slots.
         */
        public ImageLoader loader;

        public GalleryViewHolder(View itemView)
            {
            super(itemView);

            deleteButton = itemView.findViewById(R.id.iv_saved_delete);
            image = itemView.findViewById(R.id.iv_saved_image);
            addIcon = itemView.findViewById(R.id.iv_add_image);
            background = itemView.findViewById(R.id.iv_saved_background);
            }

        /** The adapter that owns this holder. */
        final GalleryAdapter adapter()
            {
            // Lets the click listeners, which only hold the view holder, reach the adapter's
            // callback and imageCallback.
            return GalleryAdapter.this;
            }
        }
    }
