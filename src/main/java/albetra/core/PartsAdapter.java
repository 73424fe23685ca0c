/*
 * Drives either a category list or a part list from one adapter class. viewType is fixed at
 * construction and picks the layout and holder type for every row. For each full bind, both
 * holders start an ImageLoader on App.itemLoader's executor, and onViewRecycled clears it.
 * selectedPosition is shared by all holders: a click moves it, marks the clicked row directly, and
 * sends an "update_selected" payload to the old row, which a partial bind handles without
 * reloading the image. Part clicks apply layers or open unlock dialogs on MainActivity, which is
 * reached by casting the callback. Lock state comes from PreferenceStore and is re-evaluated
 * through refresh.
 */
package albetra.core;

import ads.ConsentChecker;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import tasks.ExecutorHolder;
import image.ImageCallback;
import image.ImageLoadRunnable;
import app.ui.MultiActionClickListener;
import app.ui.OneTimePurchaseClickListener;
import app.ui.PopupMenuItemListener;
import app.ui.CheckBoxStateRunnable;
import app.ui.DismissAndRunClickListener;
import app.ui.PreferenceStore;
import app.ui.StartupTask;
import app.ui.SubscriptionOptionClickListener;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import albetra.girls_monsters_cartoon_anime.avatarsmaker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the category list (view type 0) and for the part list of a category.
 */
public final class PartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

    /**
     * Implemented by {@link MainActivity}, which handles the selections of this adapter.
     * */
    public interface Callback
        {
        }

    /**
     * When {@code true}, every part is shown as unlocked.
     * */
    public boolean allUnlocked;

    /**
     * Purchased part names, loaded only for a part list, here or in refresh(false); while it is
     * null, updateLock treats every lockable part as locked.
     */
    public ArrayList boughtItems = null;
    public final ImageCallback imageCallback;
    public final Callback callback;

    /**
     * The position of the current selected item.
     * */
    public int selectedPosition = -1;
    /**
     * Only a part click reads this, to decide how many leading positions can't take the selection.
     */
    public final int mode;
    public final int viewType;
    /**
     * Read once from preferences at construction; changing the preference later has no effect on
     * an existing adapter.
     */
    public boolean debugMode;
    public ArrayList<String> items;

    /**
     * @param data The items to be shown.
     * @param callback The callback that receives the selections.
     * @param viewType 0 for categories, 1 for parts.
     * @param allUnlocked Indicates if all items are unlocked.
     * @param imageCallback the image callback passed to every image load.
     * @param mode 0 keeps the first three positions from being selected, any other value the first two.
     * */
    public PartsAdapter(ArrayList<String> data,
                        final Callback callback,
                        final int viewType,
                        final boolean allUnlocked, final ImageCallback imageCallback,
                        final int mode)
        {
        this.callback = callback;
        items = new ArrayList<>();
        this.mode = mode;
        this.imageCallback = imageCallback;
        this.viewType = viewType;
        this.allUnlocked = allUnlocked;
        // Both branches copy the data; a part list also loads the purchased parts.
        if (viewType == 1)
            {
            items = new ArrayList<>(data);
            boughtItems = PreferenceStore.getInstance().getUnlockedParts();
            }
        else items = new ArrayList<>(data);
        debugMode = PreferenceStore.getInstance().getBoolean("PREF_DEBUG_PARTS", false);
        }

    /**
     * RecyclerView calls this overload with an empty payload list for an ordinary bind, and the
     * holders treat an empty list like null, so both overloads end in a full bind.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List<Object> payloads)
        {
        final String item = items.get(position);
        if (viewType == 0)
            ((CategoryViewHolder) holder).bind(item, position, payloads, imageCallback);
        else ((PartsAdapter.PartViewHolder) holder).bind(item, position, payloads, imageCallback, debugMode);

        }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
        final String item = items.get(position);
        if (viewType == 0)
            ((CategoryViewHolder) holder).bind(item, position, null, imageCallback);
        else ((PartsAdapter.PartViewHolder) holder).bind(item, position, null, imageCallback, debugMode);
        }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
        {
        // The adapter-wide viewType picks the layout, and the type argument is not used, so every
        // row of one adapter gets the same holder class.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 0 ?
                        R.layout.rv_category_item :
                        R.layout.rv_part_item,
                        parent,
                        false);
        return viewType == 0 ? new CategoryViewHolder(view) : new PartViewHolder(view);
        }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder holder)
        {
        if (holder instanceof CategoryViewHolder)
            {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // Clearing the view reference, flagging the loader cancelled and dropping it leaves
            // the next bind to start a fresh loader.
            if (viewHolder.imageLoad != null)
                {
                viewHolder.imageLoad.viewRef.clear();
                viewHolder.imageLoad.cancelled = true;
                viewHolder.imageLoad = null;
                }
            // Cancelling here goes through onAnimationCancel, which resets the container's state
            // without running the selection action.
            if (viewHolder.clickAnimator != null && viewHolder.clickAnimator.isRunning())
                {
                viewHolder.clickAnimator.cancel();
                viewHolder.container.clearAnimation();
                }
            }
        if (holder instanceof PartViewHolder && ((PartViewHolder) holder).imageLoad != null)
            {
            ((PartViewHolder) holder).imageLoad.viewRef.clear();
            ((PartViewHolder) holder).imageLoad.cancelled = true;
            ((PartViewHolder) holder).imageLoad = null;
            }
        }

    /**
     * Refresh the lock state of the items.
     *
     * @param allUnlocked When {@code true}, all items become unlocked and the whole list is redrawn;
     *                    otherwise the bought items are reloaded and every item gets a "BOUGHT_ITEM" update.
     * */
    public final void refresh(final boolean allUnlocked)
        {
        // A full redraw lets every bind reach updateLock with allUnlocked set. A false argument
        // never resets an earlier true, and only the purchased list is reloaded.
        if (allUnlocked)
            {
            this.allUnlocked = true;
            notifyDataSetChanged();
            }
        else
            {
            boughtItems = PreferenceStore.getInstance().getUnlockedParts();
            for (int i = 0; i < items.size(); i++)
                {
                // The "BOUGHT_ITEM" payload makes a part row rerun only updateLock, while a
                // category row ignores it.
                notifyItemChanged(i, "BOUGHT_ITEM");
                }
            }
        }

    @Override
    public final int getItemCount()
        {
        return items.size();
        }

    public final class PartViewHolder extends RecyclerView.ViewHolder
        {
        /** The image of the part. */
        public final ImageView icon;

        /** The icon shown on a locked part. */
        public final ImageView unlockIcon;

        /** A "New" badge, hidden by {@link #updateLock(String)}. */
        public final TextView newBadge;

        /** A debug text for part identification. */
        public final TextView debugName;

        /** The background shown on a locked part. */
        public final View lockBackground;

        /** The selectable item layout. */
        public final View layout;

        /**
         * {@code true} when the part can be used without unlocking it first.
         * */
        public boolean unlocked = false;

        /** The current running {@link ImageLoader} bound to this VH. */
        public ImageLoader imageLoad;

        public PartViewHolder(final View itemView)
            {
            super(itemView);
            layout = itemView.findViewById(R.id.item_layout);
            icon = itemView.findViewById(R.id.iv_item);
            unlockIcon = itemView.findViewById(R.id.iv_unlock_market);
            newBadge = itemView.findViewById(R.id.tv_new_bought);
            debugName = itemView.findViewById(R.id.tvDebugName);
            lockBackground = itemView.findViewById(R.id.iv_lock_background);
            }

        public final void bind(final String item, final int newPosition, final List<Object> payloads, final ImageCallback imageCallback, final boolean debugMode)
            {
            // Any non-empty payload list ends the bind without a full rebind. If "update_selected"
            // is present, it returns at that point, so a "BOUGHT_ITEM" later in the same list is
            // skipped.
            if (payloads != null && payloads.size() > 0)
                {
                for (Object object : payloads)
                    {
                    if (object.equals("update_selected"))
                        {
                        layout.setSelected(newPosition == selectedPosition);
                        return;
                        }
                    if (object.equals("BOUGHT_ITEM"))
                        updateLock(item);
                    }
                return;
                }

            // START RECYCLED ITEM
            debugName.setVisibility(debugMode ? View.VISIBLE : View.GONE);
            debugName.setText(item);


            // Clearing the bitmap keeps a recycled row from showing the previous part while the
            // new load runs.
            icon.setImageBitmap(null);

            layout.setSelected(newPosition == selectedPosition);

            /*
             * Add the target into ImageLoader queue.
             * */
            switch (item)
                {
                case ("delete"):
                    icon.setImageDrawable(ResourcesCompat.getDrawable(icon.getResources(), R.drawable.ic_delete, icon.getContext().getTheme()));
                    layout.setBackground(null);
                    break;
                case ("color"):
                    icon.setImageDrawable(ResourcesCompat.getDrawable(icon.getResources(), R.drawable.ic_colors, icon.getContext().getTheme()));
                    layout.setBackground(null);
                    break;
                case ("image background"):
                    icon.setImageDrawable(ResourcesCompat.getDrawable(icon.getResources(), R.drawable.ic_add_background, icon.getContext().getTheme()));
                    layout.setBackground(null);
                    break;
                default:
                    final ExecutorHolder itemLoader = App.itemLoader;
                    this.imageLoad = new ImageLoader(itemLoader, App.partLoader);

                    // hasArms is true for names that start with "1." or contain ".0.png". For
                    // example, "1.5.png" and "4.0.png" give true, while "11.5.png" gives false,
                    // because there "1." is found at index 1.
                    boolean hasArms = item.indexOf("1.") == 0;

                    if (!hasArms) hasArms = item.contains(".0.png");

                    /* Part size is a sixth of the screen. */
                    final int partHeight = MainActivity.screenHeight / 6;
                    // On a 1080x1920 screen, this gives 180 px wide and 320 px high.
                    final int partWidth = MainActivity.screenWidth / 6;

                    imageLoad.viewRef = new WeakReference<>(icon);
                    imageLoad.hasArms = hasArms;
                    imageLoad.name = item;
                    imageLoad.cacheEntry = imageCallback;
                    imageLoad.width = partWidth;
                    imageLoad.height = partHeight;

                    final ImageLoadRunnable loadTask = new ImageLoadRunnable(imageLoad);

                    itemLoader.executor.execute(loadTask);
                    layout.setBackground(ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.part_background));
                    break;
                }
            // The lock state is worked out again on every full bind, because the holder may
            // previously have shown another item.
            updateLock(item);

            layout.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View v)
                    {
                    // Only unlocked rows move the selection, but a locked row still continues to
                    // the action switch below, where it opens the unlock dialog.
                    if (unlocked)
                        {
                        final int oldPosition = selectedPosition;
                        // The new row is marked selected directly here, and only the old row is
                        // notified.
                        if (mode == 0)
                            {
                            if (oldPosition != newPosition && newPosition != 0 && newPosition != 1 && newPosition != 2)
                                {
                                selectedPosition = newPosition;
                                layout.setSelected(true);
                                PartsAdapter.this.notifyItemChanged(oldPosition, "update_selected");
                                }
                            }
                        else
                            {
                            if (oldPosition != newPosition && newPosition != 0 && newPosition != 1)
                                {
                                selectedPosition = newPosition;
                                layout.setSelected(true);
                                PartsAdapter.this.notifyItemChanged(oldPosition, "update_selected");
                                }
                            }
                        }
                    /*
                    * The index is taken from the number in front of the first dot.
                    * The action items use the number of the item at position 3.
                    * */

                    String tag = item;
                    int index;
                    // The three action items take their index from the item at position 3, so the
                    // list needs at least four entries. For example, if items[3] is "5.1.png",
                    // "delete" clears layer 4.
                    if (tag.equals("color") || tag.equals("delete") || tag.equals("image background"))
                        tag = items.get(3);

                    // For "12.3.png", firstDot is 2, firstNumber is "12" and index ends as 11. A
                    // name without a dot, or with a non-numeric prefix, throws here on every
                    // click.
                    final int firstDot = tag.indexOf(".");
                    final String firstNumber = tag.substring(0, firstDot);
                    index = Integer.parseInt(firstNumber);
                    /*
                    * Part numbers start from "1", list indexes from "0".
                    */
                    index--;

                    // The callback passed to the constructor has to be a MainActivity for any
                    // click to work.
                    final MainActivity activity = (MainActivity) callback;
                    switch (item)
                        {
                        case "image background":
                            {
                            // getChildAt counts attached child views, not adapter positions; when
                            // there is no child at 3, no menu is shown.
                            final View anchor = activity.slaveRecycler.getChildAt(3);
                            if (anchor != null)
                                {
                                final PopupMenu menu = new PopupMenu(activity, anchor);
                                menu.getMenuInflater().inflate(R.menu.background_popup, menu.getMenu());
                                menu.getMenu().getItem(0)
                                        .setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_insert_drive,
                                        activity.getTheme()));
                                menu.getMenu().getItem(1)
                                        .setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_photo_camera,
                                        activity.getTheme()));
                                menu.setOnMenuItemClickListener(new PopupMenuItemListener(activity));
                                // The PopupMenu is shown through MenuPopupHelper so that
                                // setForceShowIcon can make the item icons appear.
                                final MenuPopupHelper popupHelper = new MenuPopupHelper(activity, (MenuBuilder) menu.getMenu(), anchor);
                                popupHelper.setForceShowIcon(true);
                                popupHelper.show();
                                }
                            break;
                            }
                        case "delete":
                            // "delete" clears the layer derived from the item name, not
                            // activity.selectedIndex.
                            activity.updateLayer(index, "clear");
                            break;
                        case "color":
                            activity.partsLayout.setVisibility(View.GONE);
                            activity.colorLayout.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // An unlocked part goes to the layer of the currently selected
                            // category.
                            if (unlocked)
                                activity.updateLayer(activity.selectedIndex, item);
                            else
                                {
                                // These actions are created before the isFinishing check, so they
                                // are built even when no dialog follows.
                                final StartupTask watchVideoAction = new StartupTask(activity);
                                final Runnable buyAction = activity::updatePriceTexts;
                                final CheckBoxStateRunnable rateAction = new CheckBoxStateRunnable(activity, 0);
                                // This avoids showing a dialog on an activity that is finishing.
                                if (!activity.isFinishing())
                                    {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    final View dialogView = LayoutInflater.from(activity)
                                            .inflate(R.layout.dialog_add_item, null, false);
                                    builder.setView(dialogView);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();
                                    // The transparent window background lets the shape of the
                                    // inflated layout show as the dialog's edge.
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                    final Rect rect = new Rect();
                                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                    final Window window = dialog.getWindow();
                                    final int orientation = activity.getResources().getConfiguration().orientation;
                                    final double width = rect.width();
                                    // For a visible frame 1080 px wide in portrait, this gives 864
                                    // px; for 1920 px in landscape, it gives 1152 px.
                                    final double ratio = orientation == Configuration.ORIENTATION_PORTRAIT ? 0.8 : 0.6;
                                    window.setLayout((int) (width * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    window.setGravity(Gravity.CENTER);
                                    final View close = dialogView.findViewById(R.id.iv_dialog_close);
                                    final View buy = dialogView.findViewById(R.id.tv_dialog_buy);
                                    final View watchVideo = dialogView.findViewById(R.id.tv_dialog_watch_video);
                                    final View rate = dialogView.findViewById(R.id.tv_dialog_rate);
                                    close.setOnClickListener(new MultiActionClickListener(0, dialog));
                                    // The first locked click (count 0) shows buy and video and
                                    // stores 1. Later clicks show only rate while
                                    // "PREF_LOCKED_ITEM_RATING" is true; if it is false, the count
                                    // keeps growing and buy and video stay.
                                    final int unlockClicks = PreferenceStore.getInstance().getInt(0, "PREF_CLICK_UNLOCK");
                                    if (unlockClicks >= 1 && PreferenceStore.getInstance().getBoolean("PREF_LOCKED_ITEM_RATING", true))
                                        {
                                        buy.setVisibility(View.GONE);
                                        watchVideo.setVisibility(View.GONE);
                                        rate.setVisibility(View.VISIBLE);
                                        }
                                    else
                                        {
                                        PreferenceStore.getInstance().putInt(unlockClicks + 1, "PREF_CLICK_UNLOCK");
                                        buy.setVisibility(View.VISIBLE);
                                        watchVideo.setVisibility(View.VISIBLE);
                                        rate.setVisibility(View.GONE);
                                        }
                                    watchVideo.setOnClickListener(new SubscriptionOptionClickListener(dialog, 0, watchVideoAction));
                                    buy.setOnClickListener(new OneTimePurchaseClickListener(dialog, 0, buyAction));
                                    rate.setOnClickListener(new DismissAndRunClickListener(dialog, rateAction));
                                    }
                                }
                            break;
                        }
                    }
                });
            }

        /**
         * Decides if the given item can be used.
         *
         * Without premium, and unless {@link #allUnlocked} is set, a list of at least 10 items
         * only unlocks the bought items. The "image background", "color" and "delete" items are
         * always unlocked.
         * */
        public final void updateLock(final String item)
            {

            // For example, a list of 9 parts is fully unlocked even without premium or purchases.
            if (!PreferenceStore.getInstance().getBoolean("PREF_PREMIUM_ACTIVE", false) && !allUnlocked && items.size() >= 10
                    && !(item.equals("image background") || item.equals("color") || item.equals("delete")))
                {
                if (boughtItems == null) unlocked = false;
                else
                    {
                    unlocked = boughtItems.contains(item);
                    }
                }
            else
                {
                unlocked = true;
                }

            lockBackground.setVisibility(unlocked ? View.GONE : View.VISIBLE);
            unlockIcon.setVisibility(unlocked ? View.GONE : View.VISIBLE);
            newBadge.setVisibility(View.GONE);
            }
        }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder
        {
        /** The image of the category. */
        public final ImageView thumbnail;

        /** The area which has a selected drawable that can be toggled on/off */
        public final FrameLayout container;

        /** The current running {@link ImageLoader} bound to this VH. */
        public ImageLoader imageLoad;

        /**
         * Rebuilt on each full bind, and onViewRecycled cancels it if it is still running.
         */
        public AnimatorSet clickAnimator;

        public CategoryViewHolder(final View itemView)
            {
            super(itemView);

            container = itemView.findViewById(R.id.item);

            thumbnail = itemView.findViewById(R.id.iv_item);
            }

        public final void bind(String item, final int position, List<Object> payloads, ImageCallback imageCallback)
            {
            // Bind the view
            if (payloads != null && payloads.size() > 0)
                {
                // Only "update_selected" changes anything, so any other payload, such as
                // "BOUGHT_ITEM" from refresh, leaves a category row unchanged.
                for (Object object : payloads)
                    if (object.equals("update_selected"))
                        {
                        container.setSelected(position == selectedPosition);
                        return;
                        }
                return;
                }

            thumbnail.setImageBitmap(null);

            container.setSelected(position == selectedPosition);

            /*
             * Add the target into ImageLoader queue.
             * */
            final ExecutorHolder itemLoader = App.itemLoader;
            this.imageLoad = new ImageLoader(itemLoader, App.partLoader);

            boolean hasArms = item.indexOf("1.") == 0;

            if (!hasArms) hasArms = item.contains(".0.png");

            /* Part size is quarter of the screen. */
            final int partSize = MainActivity.screenWidth / 4;

            imageLoad.viewRef = new WeakReference<>(thumbnail);
            imageLoad.hasArms = hasArms;
            imageLoad.name = item;
            imageLoad.cacheEntry = imageCallback;
            imageLoad.width = partSize;
            imageLoad.height = MainActivity.screenHeight / 4;

            final ImageLoadRunnable loadTask = new ImageLoadRunnable(imageLoad);

            itemLoader.executor.execute(loadTask);

            final Runnable selectAction = new Runnable()
                {
                @Override
                public void run()
                    {
                    // A category is selected on every click, as categories have no lock check.
                    final int oldPosition = selectedPosition;

                    if (oldPosition != position)
                        {
                        selectedPosition = position;
                        container.setSelected(true);
                        // notifyItemChanged throws IllegalStateException while RecyclerView is
                        // computing a layout or scrolling; the error is printed and the new
                        // selection is kept.
                        try
                            {
                            PartsAdapter.this.notifyItemChanged(oldPosition, "update_selected");
                            }
                        catch (IllegalStateException e)
                            {
                            e.printStackTrace();
                            }
                        }
                    final MainActivity activity = (MainActivity) callback;
                    // A repeat click on the current category does nothing more. With parts ready,
                    // the list is shown at once. Otherwise pendingRequest is set to 4 before
                    // trying an interstitial, and it is left at 4 only when one is shown. When
                    // none is shown, it goes back to -1 and the list is shown directly.
                    if (activity.selectedIndex != position)
                        {
                        activity.selectedIndex = position;
                        if (activity.partsReady)
                            activity.showPartsList();
                        else
                            {
                            activity.pendingRequest = 4;
                            if (!ConsentChecker.showInterstitial(activity))
                                {
                                activity.pendingRequest = -1;
                                activity.showPartsList();
                                }
                            }
                        }
                    }
                };
            clickAnimator = ((AnimatorSet)AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.click_button));
            clickAnimator.addListener(new Animator.AnimatorListener()
                {
                @Override
                public void onAnimationStart(Animator animator)
                    {
                    // The container is disabled while the animation runs, so further taps can't
                    // restart it.
                    container.setSelected(true);
                    container.setPressed(true);
                    container.setEnabled(false);
                    }

                @Override
                public void onAnimationEnd(Animator animator)
                    {
                    // Selected stays only on the row already selected; selectAction sets it when
                    // the position changed.
                    container.setSelected(position == selectedPosition);
                    container.setPressed(false);
                    container.setEnabled(true);
                    container.clearAnimation();
                    // The selection runs only when the animation ends normally, so a cancel, as
                    // from recycling, drops the click.
                    selectAction.run();
                    }

                @Override
                public void onAnimationCancel(Animator animator)
                    {
                    container.setSelected(false);
                    container.setPressed(false);
                    container.setEnabled(true);
                    container.clearAnimation();
                    }

                @Override
                public void onAnimationRepeat(Animator animator)
                    {

                    }
                });
            clickAnimator.setTarget(container);

            container.setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick(View v)
                    {
                    clickAnimator.start();
                    }
                });
            }
        }
    }
