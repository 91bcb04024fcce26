/*
 * Backs a pager with two parallel lists supplied by the caller: the page count comes from the
 * fragment list, and each page's title is the entry at the same index in the title list.
 */
package com.ky.clean.cleanmore.phonemanager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of fragments, each titled by the entry of the same index.
 */
public class HotPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public HotPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        // Both lists are kept by reference, so titles must hold at least as many entries as
        // fragments, or getPageTitle throws IndexOutOfBoundsException.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
