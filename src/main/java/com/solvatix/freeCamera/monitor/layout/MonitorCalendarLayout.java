/*
 * Shows CalendarBean days in a horizontal RecyclerView driven by a CenterLayoutManager.
 * setActionData stores the list, marks the last day that has an event, scrolls to it and reports
 * it to the listener. A tap scrolls to the tapped day and reports it only if it has an event.
 * selectedDay is the state shared by these two paths.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorCalendarAdapter;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;
import com.ixlelio.common.view.CenterLayoutManager;
import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.List;

public class MonitorCalendarLayout extends LinearLayout {

    public MonitorCalendarAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * setActionData replaces this with the caller's list reference; tap positions index into it.
     */
    public List<CalendarBean> days = new ArrayList<>();
    public OnDateSelectListener listener;
    public CenterLayoutManager layoutManager;

    /**
     * Null until setActionData finds a day or an event day is tapped.
     */
    public CalendarBean selectedDay;
    public MonitorCalendarLayout(Context context) {
        this(context, null);
    }

    public MonitorCalendarLayout(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorCalendarLayout(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        View view = View.inflate(context, R.layout.monitor_calendar_layout, this);
        recyclerView = view.findViewById(R.id.adapter_recycler_view);
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MonitorCalendarAdapter(getContext());
        adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Scrolls on every tap, including days without events.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), pos);
                // Taps on days without events, or taps made while no listener is set, leave
                // selectedDay unchanged.
                if (listener!=null && days.get(pos).isEvent){
                    selectedDay = days.get(pos);
                    listener.onDateSelected(days.get(pos));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setActionData(List<CalendarBean> days){
        this.days = days;
        // 从后往前找出最后一个有事件的day
        int lastSelectedPos;
        // Scans from the end and stops at the first isEvent day; for flags [true, false, true,
        // false] it stops at index 2. If none matches, the loop ends at -1 with selectedDay on the
        // first day; on an empty list selectedDay keeps its previous value.
        for (lastSelectedPos = days.size() - 1; lastSelectedPos >= 0; lastSelectedPos--){
            selectedDay = days.get(lastSelectedPos);
            if (selectedDay.isEvent){
                break;
            }
        }
        if (selectedDay != null) {
            // Marked before updateData so the adapter binds it as selected.
            selectedDay.setSelect(true);
        }
        adapter.updateData(true, days);
        recyclerView.scrollToPosition(lastSelectedPos);
        // The initial selection is reported right away, so the listener must be set before this
        // call to receive it.
        if (listener!=null && selectedDay != null){
            listener.onDateSelected(selectedDay);
        }
    }

    /**
     * Registers the date listener despite the method name.
     */
    public void setOnMonitorDeviceClick(OnDateSelectListener listener){
        this.listener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(CalendarBean bean);
    }
}
