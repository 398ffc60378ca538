/*
 * Extends the common presenter only to mirror its view reference in viewRef. super runs first, so
 * view is already set when it is copied.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * Presenter base of the newer presenters: the common one, with the view reference also under
 * {@code viewRef} (set on attach, cleared on detach).
 */
public class BasePresenter<V> extends com.ixlelio.common.base.BasePresenter<V> {
    public WeakReference<V> viewRef;

    @Override
    public void attachView(V v) {
        super.attachView(v);
        viewRef = view;
    }

    @Override
    public void detach() {
        super.detach();
        // Cleared after super.detach, so viewRef is gone together with the parent's reference.
        viewRef = null;
    }

    public boolean isViewAttached() {
        return isAttached();
    }
}
