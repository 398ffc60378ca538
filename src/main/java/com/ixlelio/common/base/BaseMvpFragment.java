/*
 * Same presenter lifecycle as the activity version, but tied to the fragment itself rather than to
 * its view.
 */
package com.ixlelio.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Fragment with a presenter: created and attached in onCreate (before the view and init()),
 * detached in onDestroy.
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter> extends BaseFragment {
    public P presenter;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before onCreateView, so init and initData can use the
        // presenter. It survives view recreation on the back stack and is detached only in
        // onDestroy.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
