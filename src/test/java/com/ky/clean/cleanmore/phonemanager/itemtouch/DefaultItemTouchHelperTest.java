/*
 * Robolectric tests for DefaultItemTouchHelper and its callback on a real, laid-out RecyclerView
 * of five rows. setUp attaches the helper to the list and records every listener call in events,
 * in order. It then lays the list out so that view holders exist for all rows. The tests call the
 * callback directly to check that moves and swipes reach the listener with adapter positions, and
 * that movement flags depend on the layout manager. They also check that swipe and long-press drag
 * are off until the helper turns them on.
 */
package com.ky.clean.cleanmore.phonemanager.itemtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultItemTouchHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener calls are recorded as text in the order they arrive, so a test can compare the
     * whole sequence at once.
     */
    private final List<String> events = new ArrayList<>();
    private RecyclerView list;
    private DefaultItemTouchHelper helper;
    private DefaultItemTouchHelpCallback callback;

    @Before
    public void setUp() {
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Five rows of 50 px in a 500 px list: all of them fit, so every position has a bound view
        // holder after layout.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        helper = new DefaultItemTouchHelper(new DefaultItemTouchHelpCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(int source, int target) {
                events.add("move " + source + ">" + target);
                // Returns true, so onMove is expected to pass that result back to its caller
                // unchanged.
                return true;
            }

            @Override
            public void onItemSwiped(int pos) {
                events.add("swipe " + pos);
            }
        });
        helper.attachToRecyclerView(list);
        // Without measure and layout no rows are created, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        // The cast requires the helper to have been built with a DefaultItemTouchHelpCallback.
        callback = (DefaultItemTouchHelpCallback) helper.getCallback();
    }

    private RecyclerView.ViewHolder row(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void moveAndSwipeReachListenerWithAdapterPositions() {
        // Rows 0 and 3 must arrive at the listener as "move 0>3", and the swiped row 2 as "swipe
        // 2", proving the callback passes adapter positions.
        assertTrue(callback.onMove(list, row(0), row(3)));
        callback.onSwiped(row(2), ItemTouchHelper.LEFT);
        assertEquals(List.of("move 0>3", "swipe 2"), events);
    }

    @Test
    public void movementFlagsFollowTheLayout() {
        // Vertical list: rows drag up and down and swipe left and right.
        int vertical = callback.getMovementFlags(list, row(0));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT), vertical);

        // A horizontal list swaps the axes, with drag left and right and swipe up and down.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN), callback.getMovementFlags(list, row(0)));

        // A grid allows drag in all four directions and gives no swipe direction.
        list.setLayoutManager(new GridLayoutManager(context, 2));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0), callback.getMovementFlags(list, row(0)));
    }

    @Test
    public void swipeAndLongPressDragAreOffUntilTurnedOn() {
        // Both gestures are off by default, so a new helper neither swipes nor starts a drag on
        // long press.
        assertFalse(callback.isItemViewSwipeEnabled());
        assertFalse(callback.isLongPressDragEnabled());

        // The helper's setters must reach the same callback object that was read in setUp.
        helper.setSwipeEnabled(true);
        helper.setLongPressDragEnabled(true);

        assertTrue(callback.isItemViewSwipeEnabled());
        assertTrue(callback.isLongPressDragEnabled());
    }
}
