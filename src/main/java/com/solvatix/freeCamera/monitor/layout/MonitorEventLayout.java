/*
 * Shows a vertical list of device history events and drives paged loading. The host registers an
 * EventListener. An item click forwards the bean at the clicked adapter position, and reaching the
 * bottom calls onLoadMore with the end time of the last loaded event as a cursor. The host answers
 * with setHistoryList, which stores the reported total, clears the loading flag and gives the page
 * to the adapter with the current refreshing flag. The loading flag blocks repeat requests until
 * that answer arrives.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorEventAdapter;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * Des:事件列表
 **/
public class MonitorEventLayout extends LinearLayout {

    public MonitorEventAdapter adapter;
    public RecyclerView recyclerView;
    public EventListener eventListener;

    /**
     * Set true when a load-more request fires and cleared only by setHistoryList (or
     * setIsLoading), so a page that never arrives blocks any further requests.
     */
    public boolean loading=false;
    /**
     * The count passed with the most recent setHistoryList. It starts at 0, so nothing loads more
     * until a first page has reported at least 20.
     */
    public int totalCount;
    /**
     * Set only through setIsRefresh. The load-more path forces it false before calling onLoadMore.
     */
    public boolean refreshing=false;

    public MonitorEventLayout(Context context) {
        this(context, null);
    }

    public MonitorEventLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorEventLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View root = inflate(context, 2131558679, this);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.adapter = new MonitorEventAdapter(getContext());
        adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (eventListener != null)
                    eventListener.onEventClick(adapter.dataList.get(position));
            }
        });
        // Load more fires only when scrolling settles at the bottom, no load is pending and the
        // last reported totalCount is at least 20.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(loading) return;
                // canScrollVertically(1) is false once no more content lies below, i.e. the list
                // is at its bottom.
                if(!recyclerView.canScrollVertically(1)) {
                    if (totalCount >= 20) {
                        setIsLoading(true);
                        // Because of this line, onLoadMore always receives refreshing == false
                        // from this path, and the following setHistoryList passes false to the
                        // adapter.
                        setIsRefresh(false);
                        if (eventListener != null)
                            eventListener.onLoadMore(getLastEventTime(), refreshing);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * The refreshing flag in effect when the page arrives is what tells the adapter how to merge
     * it. To ask the adapter for a refresh, the host sets setIsRefresh(true) before supplying page
     * one.
     */
    public void setHistoryList(List<XMDeviceHistoryList.HistoryListBean> list, int totalCount){
        this.totalCount =totalCount;
        setIsLoading(false);
        adapter.updateData(isRefreshing(),list);
    }

    public void setIsLoading(boolean isLoading){
        this.loading = isLoading;
    }

    public void setIsRefresh(boolean isRefresh){
        this.refreshing = isRefresh;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public List<XMDeviceHistoryList.HistoryListBean> getHistoryListBeanList() {
        return adapter.dataList;
    }

    /**
     * Returns 0 when the adapter list is null or empty. Otherwise it returns the end_time of the
     * last item: for items ending at 1000 and 2000 it returns 2000, the cursor for the next page.
     */
    public long getLastEventTime(){
        List<XMDeviceHistoryList.HistoryListBean> list = adapter.dataList;
        if(list==null||list.size()<=0) return 0;
        return list.get(list.size()-1).getEnd_time();
    }


    public void setOnMonitorDeviceClick(EventListener listener) {
        this.eventListener = listener;
    }

    public interface EventListener {
        void onLoadMore(long lastEventTime,boolean refreshing);

        void onEventClick(XMDeviceHistoryList.HistoryListBean data);
    }
}
