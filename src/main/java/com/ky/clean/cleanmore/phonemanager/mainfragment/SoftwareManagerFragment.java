package com.ky.clean.cleanmore.phonemanager.mainfragment;

import com.ky.clean.cleanmore.phonemanager.fragment.BaseFullFragment;

/**
 * The software manager page. Its content is not part of this code.
 */
public class SoftwareManagerFragment extends BaseFullFragment {
}
