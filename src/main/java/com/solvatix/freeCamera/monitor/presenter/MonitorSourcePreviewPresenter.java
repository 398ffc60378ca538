/*
 * Presenter for the monitor source preview contract; each getInstance call builds a new presenter
 * rather than sharing one.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.ixlelio.common.base.BasePresenter;

public class MonitorSourcePreviewPresenter extends BasePresenter<MonitorSourcePreviewContract.View> implements MonitorSourcePreviewContract.Presenter {
    public static MonitorSourcePreviewPresenter getInstance(){
        return new MonitorSourcePreviewPresenter();
    }
}
