/*
 * Presenter for the monitor title contract; each getInstance call returns a fresh, unshared
 * instance.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.ixlelio.common.base.BasePresenter;

public class MonitorTitlePresenter extends BasePresenter<MonitorTitleContract.View> implements MonitorTitleContract.Presenter {
    public static MonitorTitlePresenter getInstance(){
        return new MonitorTitlePresenter();
    }
}
