/*
 * Drives the fragment lifecycle for subclasses. onCreateView inflates the chosen layout into
 * rootView. onViewCreated then calls init (which calls initView) and initData, in that order.
 * onDestroyView raises viewDestroyed, so asynchronous callbacks can check it before touching
 * views. findView searches rootView only.
 */
package com.ixlelio.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates getLayoutId() (or the older layout()) into rootView, then once the view
 * exists calls init() (which calls initView()) and initData().
 */
public abstract class BaseFragment extends Fragment {
    public View rootView;
    /** True from onDestroyView until the view is created again: late results must not touch it. */
    public boolean viewDestroyed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Cleared here because a fragment on the back stack gets a new view after onDestroyView.
        viewDestroyed = false;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
        } else {
            // With no layout id, Fragment's own onCreateView decides; it returns null unless a
            // layout was given to the Fragment constructor.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    /** The fragment's layout; 0 for none. Defaults to layout(). */
    public int getLayoutId() {
        return layout();
    }

    /** Older name of getLayoutId(). */
    public int layout() {
        return 0;
    }

    public void init() {
        initView();
    }

    public void initView() {
    }

    public void initData() {
    }

    public <T extends View> T findView(int id) {
        // Needs rootView: this throws NullPointerException before onCreateView, or when
        // onCreateView returned null.
        return rootView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }
}
