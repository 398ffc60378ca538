/*
 * getInstance builds a new presenter on every call, so no two callers share one.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

/** Presenter of the export completion screen (the screen plays and shares the file itself). */
public class CompletePresenter extends BasePresenter<Object> {
    public static CompletePresenter getInstance() {
        return new CompletePresenter();
    }
}
