/*
 * Gives an activity a presenter for its lifetime, with one presenter created in each onCreate.
 */
package com.ixlelio.common.base;

import android.os.Bundle;

/**
 * Activity with a presenter: createPresenter() runs before init(), the presenter is attached to
 * this activity as its view and detached in onDestroy.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter> extends BaseActivity {
    public P presenter;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Created and attached before super.onCreate, so the presenter already exists when
        // BaseActivity calls init. A null presenter is allowed and skips both attach and detach.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, so work that finishes later finds mView null and
            // the weak reference cleared.
            presenter.detach();
        }
        super.onDestroy();
    }
}
