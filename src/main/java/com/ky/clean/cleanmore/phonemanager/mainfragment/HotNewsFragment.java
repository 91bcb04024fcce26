/*
 * Hot-news page built on BaseNewsFragment: it reports the type hot, supplies its layout and
 * highlight colour, and starts loading that type once its view exists.
 */
package com.ky.clean.cleanmore.phonemanager.mainfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ky.clean.R;
import com.ky.clean.cleanmore.phonemanager.fragment.BaseNewsFragment;

/**
 * The home screen's hot-news page: channel tabs from the active news source.
 */
public class HotNewsFragment extends BaseNewsFragment {

    @Override
    protected String getNewsType() {
        return "hot";
    }

    @Override
    public int getSelectedColorResId() {
        return R.color.main_blue_new;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_hot_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated so the base class has finished with the view before
        // loading begins, and with getNewsType so the loaded type matches the reported one.
        loadNews(getNewsType());
    }
}
