/*
 * Lists the recorded events of one device by date. init reads the device from the intent and shows
 * a calendar that is first built from an empty date list, then rebuilt when the presenter returns
 * the dates that have records. Choosing a date asks the presenter for that day's history starting
 * from the current time, and paging asks again from the time the event list supplies; results come
 * back through showXMDeviceHistoryList. Clicking an event opens the detail screen with the chosen
 * day, the device and every loaded entry.
 */
package com.solvatix.freeCamera.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.solvatix.freeCamera.monitor.layout.MonitorCalendarLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventSelectLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorTitleLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

import com.solvatix.freeCamera.jalviViaBean.XMEventDate;
import unnamed.DateUtils;
import com.solvatix.freeCamera.monitor.presenter.MonitorEventPresenter;
import com.solvatix.freeCamera.monitor.presenter.MonitorEventContract;
import com.ixlelio.common.view.calendar.Utils;

public class MonitorEventActivity extends BaseMvpActivity<MonitorEventContract.View, MonitorEventPresenter> implements MonitorEventContract.View {

    public MonitorTitleLayout titleLayout;
    public MonitorEventLayout eventLayout;
    public MonitorCalendarLayout calendarLayout;
    public FrameLayout container;
    public TextView selectButton;
    public TextView dateText;

    public MonitorEventSelectLayout selectLayout;
    public DeviceBean device;
    public CalendarBean selectedDate;
    public boolean pendingRefresh = false;

    /**
     * Stores the device under "device_Info", the key that init reads back.
     */
    public static void start(Context context, DeviceBean device) {
        Intent intent = new Intent(context, MonitorEventActivity.class);
        intent.putExtra("device_Info", device);
        context.startActivity(intent);
    }


    @Override
    public MonitorEventPresenter createPresenter() {
        return MonitorEventPresenter.getInstance();
    }

    @Override
    public void init() {
        // Every later presenter call uses device.getSn(), so the device extra must be present.
        device = getIntent().getParcelableExtra("device_Info");
        titleLayout = findViewById(R.id.layout_monitor_event_title);
        titleLayout.setTextTitleCompoundDrawables(0);
        selectButton = findViewById(R.id.monitor_event_select);
        container = findViewById(R.id.monitor_action_select_container);
        eventLayout = findViewById(R.id.layout_monitor_event);
        calendarLayout = findViewById(R.id.layout_monitor_calendar);
        dateText = findViewById(R.id.monitor_event_date_text);

        // The event-type picker is attached to container, and selectButton toggles it.
        selectLayout = new MonitorEventSelectLayout(this, container, true);

        calendarLayout.setOnMonitorDeviceClick(new MonitorCalendarLayout.OnDateSelectListener() {

            @Override
            public void onDateSelected(CalendarBean bean) {
                // Kept for paging and for the detail screen, since both need the chosen day.
                MonitorEventActivity.this.selectedDate = bean;
                // Sets the event list's refresh flag before the new day's query, so the coming
                // result is treated as a fresh load.
                eventLayout.setIsRefresh(true);
                // The current time is the starting point for the first page of that day.
                presenter.getXMDeviceHistoryList(device.getSn(), Utils.getToCalendarDate(bean), System.currentTimeMillis());
                showDate(bean);
            }

        });


        // Shown with no event dates until showXMDeviceExistDate replaces it after the request made
        // at the end of init.
        calendarLayout.setActionData(presenter.getCalendarList(null));

        eventLayout.setOnMonitorDeviceClick(new MonitorEventLayout.EventListener() {

            @Override
            public void onLoadMore(long time, boolean isPullUp) {

                // Uses the time the list hands over as the start of the next page, with the date
                // picked earlier.
                presenter.getXMDeviceHistoryList(device.getSn(), Utils.getToCalendarDate(selectedDate), time);
            }

            @Override
            public void onEventClick(XMDeviceHistoryList.HistoryListBean bean) {
                // Opens only once a date has been chosen, and passes every loaded entry to the
                // detail screen, not just the clicked one.
                if (selectedDate != null && device != null) {
                    MonitorEventDetailActivity.start(MonitorEventActivity.this, selectedDate, device, eventLayout.getHistoryListBeanList());
                }
            }
        });

        selectLayout.setOnMonitorDeviceClick(new MonitorEventSelectLayout.ActionListener() {
            @Override
            public void onActionSelected(MonActionTypeBean bean) {

            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLayout.toggle();
            }
        });

        selectLayout.setActionData(presenter.getEventTypeList());
        // Requests the dates that have records; the answer arrives in showXMDeviceExistDate.
        presenter.getXMDeviceExistDate(device.getSn());

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor_event;
    }

    public void showDate(CalendarBean calendarBean) {
        String date = DateUtils.formatWeekday(calendarBean.getYear(), calendarBean.getMonth(), calendarBean.getDay());
        // Joins the month, the suffix, the day and the same suffix again, then adds two spaces and
        // the weekday from DateUtils. For example, month 3 and day 15 give 3, suffix, 15, suffix.
        String dateLabel = calendarBean.month + getString(R.string.monitor_recycle_month_suffix) + calendarBean.day + getString(R.string.monitor_recycle_month_suffix);
        dateText.setText(dateLabel + "  " + date);
    }

    @Override
    public void showXMDeviceHistoryList(List<XMDeviceHistoryList.HistoryListBean> items, int totalCount) {
        // Hands the page of items and the total count to the list.
        eventLayout.setHistoryList(items, totalCount);
    }

    @Override
    public void showXMDeviceExistDate(ArrayList<XMEventDate> actionData) {
        calendarLayout.setActionData(presenter.getCalendarList(actionData));
    }
}
