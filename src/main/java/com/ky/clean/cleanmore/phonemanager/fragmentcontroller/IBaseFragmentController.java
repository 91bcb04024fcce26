package com.ky.clean.cleanmore.phonemanager.fragmentcontroller;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * add, remove, show, hide and replace queue onto the transaction opened by startTransaction and
 * take effect only at commit. Lookups query the FragmentManager directly, so they do not see
 * changes that are queued but not yet committed.
 */
public interface IBaseFragmentController {

    /**
     * 删除一个Fragment
     *
     * @param fragment fragment
     */
    void remove(BaseFragment fragment);

    /**
     * 显示一个已经隐藏的Fragment
     *
     * @param fragment fragment
     */
    void show(BaseFragment fragment);

    /**
     * 添加一个Fragment
     *
     * @param containerViewId 添加到Activity中哪个容器中
     * @param fragment        Fragment
     */
    void add(int containerViewId, BaseFragment fragment);

    /**
     * 隐藏一个已经显示的Fragment
     *
     * @param fragment fragment
     */
    void hide(BaseFragment fragment);

    /**
     * 开始一个事务
     */
    void startTransaction();

    /**
     * 通过TAG查找Fragment
     *
     * @param tag tag
     */
    BaseFragment findByTag(String tag);

    /**
     * 是否包含指定Fragment
     */
    boolean containsFragment(BaseFragment fragment);

    /**
     * 删除所有Fragment
     */
    void removeAll();

    /**
     * 提交事务
     */
    void commit();

    /**
     * 判断是否为空
     *
     * @return true:没有Fragment，false:有Fragment
     */
    boolean isEmpty();

    /**
     * 通过ID查找Fragment
     */
    BaseFragment findById(int fragmentId);

    /**
     * 替换Fragment(先删除后添加)
     *
     * @param containerViewId 添加到哪个位置
     */
    void replace(int containerViewId, BaseFragment fragment);

    /**
     * 事务是否已经提交
     */
    boolean isCommitted();

    /**
     * 是否包含指定Tag的Fragment
     */
    boolean containsTag(String tag);
}
