/*
 * Pairs a view and a presenter interface, neither of which declares any methods.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.ixlelio.common.base.BaseView;

public class MonitorSourcePreviewContract {
    public interface View extends BaseView {

    }

    public interface Presenter {

    }

}
