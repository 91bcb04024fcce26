/*
 * Tags each fragment with its class's fully qualified name, so all instances of one class share
 * one tag.
 */
package com.ky.clean.cleanmore.phonemanager;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; the fragment controllers add and find them by their tag.
 */
public class BaseFragment extends Fragment {

    public String getFragmentTag() {
        return getClass().getName();
    }
}
