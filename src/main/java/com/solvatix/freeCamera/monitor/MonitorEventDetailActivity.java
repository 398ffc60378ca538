/*
 * Shows one day's event list for a device, together with a review player and an info panel. start
 * packs the device, the calendar day and the loaded history entries into the intent; init reads
 * them back, fills the list, sizes the review surface for portrait and prints the day.
 * bindListeners swaps panels in the shared container: the info row opens an editor that writes the
 * new name back, the play control opens a download panel, and the share control opens a delete
 * panel.
 */
package com.solvatix.freeCamera.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDownloadLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailInfoLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailInfoUpdateLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventLayout;
import com.solvatix.freeCamera.monitor.layout.reviewvideo.MonitorReviewVideoLayout;
import com.solvatix.freeCamera.monitor.layout.reviewvideo.MonitorReviewVideoPortraitMenuLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import com.solvatix.freeCamera.monitor.presenter.MonitorEventDetailPresenter;
import com.solvatix.freeCamera.monitor.presenter.MonitorEventDetailContract;

public class MonitorEventDetailActivity extends BaseMvpActivity<MonitorEventDetailContract.View, MonitorEventDetailPresenter> implements MonitorEventDetailContract.View {

    public MonitorReviewVideoLayout reviewVideoLayout;
    public MonitorReviewVideoPortraitMenuLayout reviewMenuLayout;
    public MonitorEventLayout eventLayout;
    public MonitorEventDetailInfoLayout detailInfoLayout;

    public TextView dateText;
    public FrameLayout container;
    public List<XMDeviceHistoryList.HistoryListBean> historyList;
    public CalendarBean calendar;
    public DeviceBean device;

    public static void start(Context context, CalendarBean calendar, DeviceBean device, List<XMDeviceHistoryList.HistoryListBean> historyList) {
        Intent intent = new Intent(context, MonitorEventDetailActivity.class);
        intent.putExtra("device_Info", device);
        intent.putExtra("CalendarBean", calendar);
        // The cast requires the passed list to be an ArrayList, or it throws ClassCastException.
        intent.putParcelableArrayListExtra("history_list", (ArrayList<? extends Parcelable>) historyList);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        // These keys match the ones written by start.
        historyList = getIntent().getParcelableArrayListExtra("history_list");
        calendar = getIntent().getParcelableExtra("CalendarBean");
        device = getIntent().getParcelableExtra("device_Info");
        reviewVideoLayout = findViewById(R.id.layout_monitor_review_video);
        reviewMenuLayout = findViewById(R.id.layout_monitor_player_menu);
        eventLayout = findViewById(R.id.layout_monitor_event);

        container = findViewById(R.id.monitor_action_select_container);
        detailInfoLayout = findViewById(R.id.layout_monitor_portrait_media_info);
        dateText = findViewById(R.id.monitor_event_date_text);
        // Fills the list from the passed entries with a total count of 0.
        eventLayout.setHistoryList(historyList, 0);
        // Starts at the portrait surface size.
        reviewVideoLayout.setSurfaceViewWH(false);
        // calendar must be present, since showDate reads its fields.
        showDate(calendar);

        bindListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor_event_detail;
    }

    @Override
    public MonitorEventDetailPresenter createPresenter() {
        return MonitorEventDetailPresenter.getInstance();
    }

    public void bindListeners() {


        detailInfoLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel first clears the container, so only one panel is shown at a time.
                container.removeAllViews();
                // The editor is opened with show(false), while the download and delete panels
                // below use show(true).
                MonitorEventDetailInfoUpdateLayout eventDetailInfoLayout = new MonitorEventDetailInfoUpdateLayout(MonitorEventDetailActivity.this, container, true);
                eventDetailInfoLayout.show(false);

                eventDetailInfoLayout.setOnEventInfoUpdate(new MonitorEventDetailInfoUpdateLayout.EventInfoUpdateListener() {

                    @Override
                    public void onInfoUpdated(String str) {

                        // Writes the edited name back into the info row.
                        if (detailInfoLayout != null) {
                            detailInfoLayout.setTextEventNameValue(str);
                        }

                    }
                });


                // The editor starts with an empty name field.
                eventDetailInfoLayout.setTextEventNameValue("");


            }
        });

        reviewMenuLayout.setOnMonitorPlayerClick(new MonitorReviewVideoLayout.ReviewControlListener() {
            @Override
            public void onPlayClick() {
                container.removeAllViews();

                // The download and delete panels both set the container to the myblack03
                // background before being shown.
                container.setBackgroundResource(R.color.myblack03);
                MonitorEventDetailDownloadLayout monitorEventDetailDownloadLayout = new MonitorEventDetailDownloadLayout(MonitorEventDetailActivity.this, container, true);

                monitorEventDetailDownloadLayout.show(true);

            }

            @Override
            public void onShareClick() {

                container.removeAllViews();

                container.setBackgroundResource(R.color.myblack03);
                MonitorEventDetailDelLayout monitorEventDetailDelLayout = new MonitorEventDetailDelLayout(MonitorEventDetailActivity.this, container, true);

                monitorEventDetailDelLayout.show(true);
                monitorEventDetailDelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });


            }

            @Override
            public void onFavoriteChanged(boolean isLiked) {

            }

            @Override
            public void onMuteChanged(boolean isEnabled) {

            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onRotateChanged(boolean isLandscape) {

            }

            @Override
            public void onProgressChanged(int progress) {

            }
        });

    }

    /**
     * Builds the same date header as MonitorEventActivity: month, suffix, day, suffix, two spaces,
     * then the weekday.
     */
    public void showDate(CalendarBean calendarBean) {
        String date = DateUtils.formatWeekday(calendarBean.getYear(), calendarBean.getMonth(), calendarBean.getDay());
        String dateLabel = calendarBean.month + getString(R.string.monitor_recycle_month_suffix) + calendarBean.day + getString(R.string.monitor_recycle_month_suffix);
        dateText.setText(dateLabel + "  " + date);
    }


}
