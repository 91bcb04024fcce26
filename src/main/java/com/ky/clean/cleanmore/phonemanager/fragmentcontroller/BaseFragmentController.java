/*
 * Wraps a FragmentManager so callers can stage add, replace, show, hide and remove operations on
 * one shared FragmentTransaction and submit them together. startTransaction opens that transaction
 * and marks it uncommitted, the staging methods write into it, and commit or commitNow submits it
 * and marks it committed again. Lookups, isEmpty and removeAll go straight to the manager and
 * ignore whatever is staged in the open transaction.
 */
package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * 在Activity中用于add,replace,hide,show等Fragment的工具类
 */

public class BaseFragmentController implements IBaseFragmentController {
    protected FragmentManager fragmentManager;
    /**
     * True while no transaction is open. It starts true because nothing has been begun yet.
     */
    private boolean          committed   = true;
    /**
     * Null until startTransaction runs, so every staging method must be called after it.
     */
    protected FragmentTransaction transaction = null;

    public BaseFragmentController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void remove(BaseFragment fragment) {
        transaction.remove(fragment);
    }

    @Override
    public void show(BaseFragment fragment) {
        transaction.show(fragment);
    }

    @Override
    public void add(int containerViewId, BaseFragment fragment) {
        // The fragment's own tag is registered here, and findByTag, containsTag and
        // containsFragment later look for that tag.
        transaction.add(containerViewId,fragment,fragment.getFragmentTag());
    }

    @Override
    public void hide(BaseFragment fragment) {
        transaction.hide(fragment);
    }

    @Override
    public void startTransaction() {
        transaction = fragmentManager.beginTransaction();
        setCommitted(false);
    }

    @Override
    public BaseFragment findByTag(String tag) {
        return (BaseFragment) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public boolean containsFragment(BaseFragment fragment) {
        return containsTag(fragment.getFragmentTag());
    }

    @Override
    public void removeAll() {
        // Uses a separate transaction, so anything staged in the shared one is left alone and
        // still needs its own commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The list is re-read on each pass, but removals only take effect when committed, so its
        // size stays fixed during the loop.
        for(int i=0;i<fragmentManager.getFragments().size();i++){
            ft.remove(fragmentManager.getFragments().get(i));
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void commit() {
        // Allowing state loss means a commit made after the host saved its state does not throw,
        // but the change may not survive a restore.
        transaction.commitAllowingStateLoss();
        setCommitted(true);
    }

    @Override
    public boolean isEmpty() {
        // True when the manager reports either a null or an empty fragment list.
        return !(fragmentManager.getFragments() != null && fragmentManager.getFragments().size() != 0);
    }

    @Override
    public BaseFragment findById(int fragmentId) {
        return (BaseFragment) fragmentManager.findFragmentById(fragmentId);
    }

    @Override
    public void replace(int containerViewId, BaseFragment fragment) {
        transaction.replace(containerViewId,fragment,fragment.getFragmentTag());
    }

    @Override
    public boolean isCommitted() {
        return committed;
    }

    @Override
    public boolean containsTag(String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    /**
     * Commits like commit, then runs all pending transactions synchronously, so the changes are
     * applied when this returns instead of only being scheduled.
     */
    public void commitNow() {
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        setCommitted(true);
    }

    public void setCommitted(boolean committed) {
        this.committed = committed;
    }
}
