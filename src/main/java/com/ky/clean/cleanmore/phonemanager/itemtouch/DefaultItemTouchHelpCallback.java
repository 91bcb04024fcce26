/*
 * Gives ItemTouchHelper drag and swipe directions chosen from the RecyclerView's layout manager.
 * Completed moves and swipes are forwarded to a single listener as adapter positions, and the
 * listener decides whether a move is accepted. Long-press drag and item swipe both start disabled
 * and are switched on through the setters.
 */
package com.ky.clean.cleanmore.phonemanager.itemtouch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的ItemTouchHelper的封装类
 */
public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {
    private OnItemTouchCallbackListener listener;
    /**
     * Both switches default to false, so no long-press drag or swipe gesture starts until a setter
     * enables it.
     */
    private boolean longPressDragEnabled = false;
    private boolean swipeEnabled = false;

    /**
     * 设置是否支持长按
     *
     * @param longPressDragEnabled 是否长按
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first. Grid
        // items can be dragged in all four directions but never swiped.
        if (layoutManager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;

            // Drag runs along the list's axis and swipe runs across it: a vertical list drags up
            // or down and swipes left or right.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        // Any other layout manager gets no flags, so its items can be neither dragged nor swiped.
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The listener's answer is returned unchanged, and true tells ItemTouchHelper the item
        // moved. With no listener, every move is refused.
        if (listener != null)
            return listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return NO_POSITION when the adapter has changed since the last
        // layout, and that value is passed on unchanged.
        if (listener != null) listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setListener(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // This only gates swiping; the allowed swipe directions still come from getMovementFlags.
        return this.swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    // 回调接口
    public interface OnItemTouchCallbackListener {
        /**
         * onMove
         */
        boolean onMove(int source, int target);

        /**
         * onSwiped
         */
        void onItemSwiped(int pos);
    }
}
