/*
 * Contract for event history. The presenter builds the event type list and requests a device's
 * history entries and the dates that have events, and the view receives those results as
 * callbacks.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.jalviViaBean.XMEventDate;
import com.ixlelio.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MonitorEventContract {

    public interface View extends BaseView {
        public void showXMDeviceHistoryList(List<XMDeviceHistoryList.HistoryListBean> mHistoryListBeans, int total);

        public void showXMDeviceExistDate(ArrayList<XMEventDate> mCalendarDateList);
    }

    public interface Presenter {
        public ArrayList<MonActionTypeBean> getEventTypeList();

        /**
         * The last argument becomes the request's search time. MonitorEventPresenter sends nothing
         * when the date is null.
         */
        public void getXMDeviceHistoryList(String deviceSn, String calendarDate, long device_history_event_st);

        public void getXMDeviceExistDate(String device_sn);
    }

}
