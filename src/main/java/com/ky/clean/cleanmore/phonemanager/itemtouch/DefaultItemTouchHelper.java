/*
 * Builds the touch helper around a new DefaultItemTouchHelpCallback for the given listener, and
 * exposes that callback's swipe and long-press switches.
 */
package com.ky.clean.cleanmore.phonemanager.itemtouch;

import androidx.recyclerview.widget.YolandaItemTouchHelper;

/**
 * YolandaItemTouchHelper的封装
 */
public class DefaultItemTouchHelper extends YolandaItemTouchHelper {
    private DefaultItemTouchHelpCallback callback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback.OnItemTouchCallbackListener callbackListener) {
        super(new DefaultItemTouchHelpCallback(callbackListener));
        // Keeps a typed reference so the setters can reach the callback's switches. The cast
        // relies on getCallback returning the instance passed to super.
        callback = (DefaultItemTouchHelpCallback) getCallback();
    }

    /**
     * 设置是否能侧滑
     *
     * @param swipeEnabled
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        callback.setSwipeEnabled(swipeEnabled);
    }

    /**
     * 设置是否支持长按
     *
     * @param longPressDragEnabled 是否支持长按
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        callback.setLongPressDragEnabled(longPressDragEnabled);
    }
}
