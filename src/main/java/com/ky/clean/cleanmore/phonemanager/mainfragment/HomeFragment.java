/*
 * Builds the home page with the new-user and returning-user flags stored in its arguments bundle,
 * which the framework keeps when the fragment is recreated.
 */
package com.ky.clean.cleanmore.phonemanager.mainfragment;

import android.os.Bundle;

import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * The home (clean) page. Its content is not part of this code.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Each call returns a new fragment, and both flags are written even when false.
     */
    public static HomeFragment newInstance(boolean isNewUser, boolean isReturningUser) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isNewUser", isNewUser);
        arguments.putBoolean("isReturningUser", isReturningUser);
        fragment.setArguments(arguments);
        return fragment;
    }
}
