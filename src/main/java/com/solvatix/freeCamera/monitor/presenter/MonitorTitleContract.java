/*
 * Pairs empty View and Presenter interfaces that the monitor title presenter binds to.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.ixlelio.common.base.BaseView;

public class MonitorTitleContract {
    public interface View extends BaseView {

    }

    public interface Presenter {

    }
}
