/*
 * Presenter with no behaviour beyond BasePresenter. getInstance returns a new object on each call
 * rather than a shared one.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.ixlelio.common.base.BasePresenter;

public class MonitorEventDetailPresenter extends BasePresenter<MonitorEventDetailContract.View> implements MonitorEventDetailContract.Presenter {
    public static MonitorEventDetailPresenter getInstance() {
        return new MonitorEventDetailPresenter();
    }

}
