/*
 * Serves event history. It builds the event type menu from a string array and an icon table, and
 * asks Xmp2pWrap for a device's history list and for the dates that have events. Both requests
 * wrap the single serial number in a one-element sn_list. Their callbacks forward only code-0
 * results, skip delivery once the view reference is cleared, and release the callback on
 * completion. getCalendarList then marks the calendar days whose formatted date appears among
 * those event dates.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryListPost;
import com.solvatix.freeCamera.jalviViaBean.XMEventDate;
import com.solvatix.freeCamera.xmp2p.Xmp2pWrap;
import com.ixlelio.common.BaseApplication;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.view.calendar.Utils;
import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackCleaner;
import unnamed.LogUtil;

public class MonitorEventPresenter extends BasePresenter<MonitorEventContract.View>  implements MonitorEventContract.Presenter {
    public static MonitorEventPresenter getInstance() {
        return new MonitorEventPresenter();
    }

    @Override
    public ArrayList<MonActionTypeBean> getEventTypeList() {
        ArrayList<MonActionTypeBean> mMonActionTypeBeans = new ArrayList<>();
        String[] mEventType = BaseApplication.mApplication.getResources().getStringArray(R.array.monitor_event_type_list);
        // The loop runs over the string array's length and pairs titles with icons by index, so
        // this table needs at least as many icons as there are titles. With four icons, a fifth
        // title would throw ArrayIndexOutOfBoundsException.
        int[] mEventTypeIcon = new int[]{R.mipmap.icon_monitor_event_qbsj,R.mipmap.icon_monitor_event_hmbd,R.mipmap.icon_monitor_event_cwll,R.mipmap.icon_monitor_event_sbdrl};
        for (int index = 0; index < mEventType.length; index++) {
            MonActionTypeBean mMonActionTypeBean = new MonActionTypeBean();
            mMonActionTypeBean.setTitle(mEventType[index]);
            mMonActionTypeBean.setIcon(mEventTypeIcon[index]);
            mMonActionTypeBeans.add(mMonActionTypeBean);
        }
        return mMonActionTypeBeans;
    }
    /**
     * One wrapper per presenter instance, shared by both request methods.
     */
    private Xmp2pWrap xmp2pWrap = new Xmp2pWrap();

    @Override
    public void getXMDeviceHistoryList(String deviceSn, String eventDate, long searchTime) {
        // A null date returns before any request is built, so the view gets no callback at all.
        if (eventDate==null){
          return;
        }
        XMDeviceHistoryListPost mXMDeviceHistoryListPost = new XMDeviceHistoryListPost();
        List<XMDeviceHistoryListPost.SnListBean> snList = new ArrayList<>();
        XMDeviceHistoryListPost.SnListBean mSnListBean = new XMDeviceHistoryListPost.SnListBean();
        mSnListBean.setCamera_sn(deviceSn);
        snList.add(mSnListBean);
        mXMDeviceHistoryListPost.setSn_list(snList);
        // Asks for 20 entries; searchTime is passed through unchanged.
        mXMDeviceHistoryListPost.setCount(20);
        mXMDeviceHistoryListPost.setSearch_time(searchTime);
        mXMDeviceHistoryListPost.setEvent_date(eventDate);
        xmp2pWrap.getXMDeviceHistoryList(mXMDeviceHistoryListPost, new CallBack<XMBaseBean<XMDeviceHistoryList>>(){
            @Override
            public void onFailure(Throwable throwable) {
                // Failures only log the serial number and the view is not told, so it keeps
                // whatever it showed before.
                LogUtil.log("获取失败："+deviceSn);
            }

            @Override
            public void onSuccess(XMBaseBean<XMDeviceHistoryList> XMBaseBean) {
                // Only code 0 counts as success; any other code logs the server message and the
                // view is not told.
                if (XMBaseBean.getCode()==0){
                    if (view == null || view.get() == null) {
                        //当前界面已经被摧毁
                        return;
                    }
                    // Both the history list and the total come from the same payload.
                    view.get().showXMDeviceHistoryList(XMBaseBean.getPayload().getHistory_list(),XMBaseBean.getPayload().getTotal());
                }else {
                    LogUtil.log("获取失败："+XMBaseBean.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                // Releases this anonymous callback through CallbackCleaner once the request
                // completes.
                CallbackCleaner.release(this);
            }
        });

    }

    @Override
    public void getXMDeviceExistDate(String device_sn) {
        // Same one-element sn_list as the history request, but no count, search time or date is
        // set.
        XMDeviceHistoryListPost mXMDeviceHistoryListPost = new XMDeviceHistoryListPost();
        List<XMDeviceHistoryListPost.SnListBean> snList = new ArrayList<>();
        XMDeviceHistoryListPost.SnListBean mSnListBean = new XMDeviceHistoryListPost.SnListBean();
        mSnListBean.setCamera_sn(device_sn);
        snList.add(mSnListBean);
        mXMDeviceHistoryListPost.setSn_list(snList);

        xmp2pWrap.getXMDeviceExistDate(mXMDeviceHistoryListPost, new CallBack<XMBaseBean<ArrayList<XMEventDate>>>(){
            @Override
            public void onFailure(Throwable throwable) {
                LogUtil.log("获取失败："+device_sn);
            }

            @Override
            public void onSuccess(XMBaseBean<ArrayList<XMEventDate>> data) {
                if (data.getCode()==0){
                    if (view == null || view.get() == null) {
                        //当前界面已经被摧毁
                        return;
                    }
                    view.get().showXMDeviceExistDate(data.getPayload());
                }else {
                    LogUtil.log("获取失败："+data.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }


    /**
     * Starts from the dates Utils.getOldCalendarDate(14) returns and flags each one found in
     * eventDateList. With a null list nothing is flagged and the dates come back unflagged. Each
     * date is checked by a linear scan, so the work is the number of dates times the number of
     * events.
     */
    public List<CalendarBean> getCalendarList(ArrayList<XMEventDate> eventDateList) {
       List<CalendarBean> mCalendarBeans =  Utils.getOldCalendarDate(14);
        if (eventDateList!=null){
            for (CalendarBean mCalendarBean:mCalendarBeans){
                if (getCalendarList( eventDateList, mCalendarBean)){
                    mCalendarBean.setEvent(true);
                }
            }
        }
        return mCalendarBeans;
    }

    /**
     * Compares, by string equality, the date Utils.getToCalendarDate formats for the bean with
     * each event's event_date. Both must use the same text format. It returns true on the first
     * match.
     */
    private boolean getCalendarList(ArrayList<XMEventDate> eventDateList,CalendarBean mCalendarBean){
        String eventDate =Utils.getToCalendarDate(mCalendarBean);
        for (XMEventDate mXMEventDate:eventDateList){
            if (eventDate.equals(mXMEventDate.getEvent_date()))
            return true;
        }
        return false;
    }

}
