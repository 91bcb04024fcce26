/*
 * Keeps several fragments in one container and shows one at a time by hiding the previously
 * visible one, tracking the visible fragment by tag. Each transaction copies currentTag into
 * previousTag when it starts, and setPrimaryFragment then updates currentTag before the commit.
 * Starting another transaction without committing throws away the open one and restores
 * currentTag. The addFragment-style helpers each wrap a single operation in its own transaction.
 */
package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import androidx.fragment.app.FragmentManager;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * 显示一个Fragment的工具类。(添加多个Fragment到Panel中，显示或隐藏)
 */
public class SingleDisplayFragmentController extends BaseFragmentController {
    /**
     * Tag of the fragment most recently made primary, which may not have been committed yet.
     */
    private String currentTag;
    private BaseFragment currentFragment;
    private int containerId;
    /**
     * Tag that was current when the open transaction began. It stands for the visible fragment
     * until that transaction is committed.
     */
    private String previousTag;

    public SingleDisplayFragmentController(FragmentManager fragmentManager, int containerId) {
        super(fragmentManager);
        this.containerId = containerId;
    }

    @Override
    public void startTransaction() {
        // An uncommitted transaction is dropped here: its staged operations are never submitted
        // and currentTag rolls back. For example, with A shown, starting a transaction, calling
        // setPrimaryFragment(B) and starting again without a commit leaves currentTag as A.
        if (!isCommitted()) {
            resetTags();
        }
        super.startTransaction();
        saveTag();
    }

    @Override
    public void commit() {
        super.commit();
        resetTransaction();
    }

    /**
     * 将事务清空
     */
    private void resetTransaction() {
        setCommitted(true);
        transaction = null;
    }

    /**
     * 保存当前选中Tag值
     */
    private void saveTag() {
        previousTag = currentTag;
    }

    /**
     * 重置tag
     */
    private void resetTags() {
        resetTransaction();
        restoreTag();
    }

    /**
     * 还原tag
     */
    private void restoreTag() {
        currentTag = previousTag;
    }

    /**
     * 添加一个Fragment到Panel
     *
     * @param fragment
     */
    public void addFragment(int fragmentID, BaseFragment fragment, boolean commitNow) {
        startTransaction();
        add(fragmentID, fragment);
        commitFragments(commitNow);
    }

    /**
     * commitNow applies the change before returning. commit only schedules it and also clears the
     * shared transaction.
     */
    private void commitFragments(boolean commitNow) {
        if (commitNow)
            commitNow();
        else
            commit();
    }

    /**
     * 隐藏一个Fragment
     * @param fragment
     * @param commitNow 是否立刻执行
     */
    public void hideFragment(BaseFragment fragment, boolean commitNow) {
        startTransaction();
        hide(fragment);
        commitFragments(commitNow);
    }

    /**
     * 移除一个Fragment
     * @param fragment
     * @param commitNow 是否立刻执行
     */
    public void removeFragment(BaseFragment fragment, boolean commitNow) {
        startTransaction();
        remove(fragment);
        commitFragments(commitNow);
    }

    /**
     * 替换一个Fragment
     * @param fragmentId
     * @param fragment
     * @param commitNow 是否立刻执行
     */
    public void replaceFragment(int fragmentId, BaseFragment fragment, boolean commitNow) {
        startTransaction();
        replace(fragmentId, fragment);
        commitFragments(commitNow);
    }

    public void showFragment(BaseFragment fragment, boolean commitNow) {
        startTransaction();
        show(fragment);
        commitFragments(commitNow);
    }

    /**
     * 显示一个Fragment到Panel
     *
     * @param fragment
     */
    public void setPrimaryFragment(BaseFragment fragment) {
        // Must run inside an open transaction. containsFragment asks the manager, so only
        // fragments from earlier commits count as present.
        if (!containsFragment(fragment))
            add(containerId, fragment);
        // While the transaction is open, this finds the fragment under previousTag, which is the
        // one visible before the transaction began.
        BaseFragment activeFragment = findActiveFragment();
        if (activeFragment != null)
            hide(activeFragment);
        show(fragment);
        currentTag = fragment.getFragmentTag();
        currentFragment = fragment;
    }

    /**
     * 设置一个正在显示Fragment到Panel
     *
     * @param tag 通过TAG选择Fragment
     */
    public void setPrimaryFragmentByTag(String tag) {
        // The tag must name a fragment already in the manager. Otherwise findByTag returns null
        // and setPrimaryFragment fails on it.
        setPrimaryFragment(findByTag(tag));
    }

    /**
     * 获取Panel中显示的Fragment
     */
    public BaseFragment findActiveFragment() {
        // Once committed, currentTag names the visible fragment. During an open transaction it may
        // point at a change that has not been applied yet.
        if (isCommitted())
            return (BaseFragment) fragmentManager.findFragmentByTag(currentTag);
        return (BaseFragment) fragmentManager.findFragmentByTag(previousTag);
    }

    /**
     * 获取当前正在显示Fragment
     */
    public BaseFragment getCurrentFragment() {
        // Unlike currentTag, this is not rolled back when an uncommitted transaction is discarded.
        return currentFragment;
    }
}
