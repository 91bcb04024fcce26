/*
 * Base for full pages whose layout may include a toolbar view, which is shown or hidden from the
 * fragment's arguments.
 */
package com.ky.clean.cleanmore.phonemanager.fragment;

import android.os.Bundle;
import android.view.View;

import com.ky.clean.R;
import com.ky.clean.cleanmore.phonemanager.BaseFragment;

/**
 * A full page that may show its own toolbar.
 */
public class BaseFullFragment extends BaseFragment {

    /**
     * Shows the page's toolbar only when its "toolbar" argument is true.
     */
    protected void initToolbar(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            Bundle arguments = getArguments();
            // Missing arguments and a missing key both count as false and hide the toolbar; a
            // layout without that id is left alone.
            boolean show = arguments != null && arguments.getBoolean("toolbar", false);
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
