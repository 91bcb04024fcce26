/*
 * Robolectric tests for SingleDisplayFragmentController on a bare activity whose only view is one
 * container. Fragment changes go through startTransaction, setPrimaryFragment and commitNow, in
 * that order, as setPrimary shows. The tests check that the primary fragment shows while the
 * previous one hides, and that starting again before a commit drops the open transaction. They
 * also check that removeAll empties the fragment manager once its pending work has run.
 */
package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleDisplayFragmentControllerTest {
    private static final int CONTAINER = 0x7f0a1234;

    /**
     * Empty subclasses, so the two pages are different types.
     */
    public static class PageA extends BaseFragment {
    }

    public static class PageB extends BaseFragment {
    }

    private FragmentActivity activity;
    private SingleDisplayFragmentController controller;
    private final PageA a = new PageA();
    private final PageB b = new PageB();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container gets CONTAINER as its id and becomes the content view, so fragments added
        // to that id have a view to attach to.
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        controller = new SingleDisplayFragmentController(activity.getSupportFragmentManager(), CONTAINER);
    }

    /**
     * The order matters: a transaction must be open before the primary is set, and commitNow
     * applies it right away.
     */
    private void setPrimary(BaseFragment fragment) {
        controller.startTransaction();
        controller.setPrimaryFragment(fragment);
        controller.commitNow();
    }

    @Test
    public void primaryFragmentIsShownAndThePreviousHidden() {
        assertTrue(controller.isEmpty());
        controller.addFragment(CONTAINER, b, true);
        assertTrue(controller.containsFragment(b));

        setPrimary(a);
        assertSame(a, controller.findActiveFragment());
        assertSame(a, controller.getCurrentFragment());
        assertSame(a, controller.findByTag(a.getFragmentTag()));

        setPrimary(b);
        // Making b primary must hide a, not remove it; a is still attached, only hidden.
        assertFalse(b.isHidden());
        assertTrue(a.isHidden());
        assertSame(b, controller.findActiveFragment());
        assertSame(b, controller.getCurrentFragment());
    }

    @Test
    public void abandonedTransactionRollsBackTheTag() {
        setPrimary(a);
        controller.addFragment(CONTAINER, b, true);

        controller.startTransaction();
        controller.setPrimaryFragment(b);
        // Setting the primary does not commit; the transaction stays open until a commit.
        assertFalse(controller.isCommitted());
        // Started again without a commit: the open transaction is dropped.
        controller.startTransaction();
        controller.commitNow();

        // The dropped transaction never made b primary, so a stays active and visible.
        assertSame(a, controller.findActiveFragment());
        assertFalse(a.isHidden());
    }

    @Test
    public void removeAllEmptiesTheManager() {
        setPrimary(a);
        controller.addFragment(CONTAINER, b, true);
        assertFalse(controller.isEmpty());

        controller.removeAll();
        // The removal takes effect only once pending transactions run, so they are executed before
        // the emptiness checks.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(controller.isEmpty());
        assertFalse(controller.containsTag(a.getFragmentTag()));
    }
}
