/*
 * Keeps the view attached by the MVP activities and fragments; isAttached checks it through the
 * weak reference.
 */
package com.ixlelio.common.base;

import java.lang.ref.WeakReference;

/**
 * Presenter base: holds the attached view. {@code view} is a weak reference that stays non-null
 * after detach (its get() then returns null); {@code mView} is the same view, cleared on detach.
 */
public class BasePresenter<V> {
    public WeakReference<V> view;
    public V mView;

    public void attachView(V v) {
        view = new WeakReference<>(v);
        mView = v;
    }

    public void detach() {
        if (view != null) {
            view.clear();
        }
        mView = null;
    }

    public boolean isAttached() {
        // False before any attach, because view is still null, and false after detach, because the
        // reference was cleared.
        return view != null && view.get() != null;
    }
}
