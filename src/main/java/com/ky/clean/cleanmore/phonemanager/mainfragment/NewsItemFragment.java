/*
 * Builds one channel page that carries its key, category and source strings in its arguments
 * bundle, so they survive recreation of the fragment.
 */
package com.ky.clean.cleanmore.phonemanager.mainfragment;

import android.os.Bundle;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * One news channel's page. Its content is not part of this code.
 */
public class NewsItemFragment extends BaseFragment {

    /**
     * Each call makes a new fragment, and a null string is stored as given.
     */
    public static NewsItemFragment newInstance(String key, String category, String source) {
        NewsItemFragment fragment = new NewsItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key", key);
        arguments.putString("category", category);
        arguments.putString("source", source);
        fragment.setArguments(arguments);
        return fragment;
    }
}
