/*
 * Presents MonActionTypeBean entries as choices, each with a title and an icon image taken from
 * the bean. A tap hands the whole bean, not its index, to the OnEventSelectListener given to the
 * constructor. No selection state is kept, so each tap simply forwards the bean again. updateData
 * fills or refreshes the list.
 */
package com.solvatix.freeCamera.monitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MonitorEventSelectAdapter extends BaseRecyclerAdapter<MonActionTypeBean, MonitorEventSelectAdapter.EventSelectViewHolder> {

    /**
     * Only the constructor sets it here; a null listener makes taps do nothing.
     */
    public OnEventSelectListener listener;

    public MonitorEventSelectAdapter(Context context, OnEventSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull EventSelectViewHolder holder, int position) {
        final MonActionTypeBean actionType = dataList.get(position);
        holder.titleText.setText(actionType.getTitle());
        // getIcon's value is passed to setImageResource, so it must be a valid resource id.
        holder.iconView.setImageResource(actionType.getIcon());
        // The handler captures the bean itself, so the callback receives the object that was bound
        // to this row even if positions shift later.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onEventSelected(actionType);
                }
            }
        });
    }

    @NonNull
    @Override
    public EventSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), 2131558669,null);
        return new EventSelectViewHolder(view);
    }

    public class EventSelectViewHolder extends RecyclerView.ViewHolder{
        public View container;
        public TextView titleText;
        public ImageView iconView;

        public EventSelectViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container_item_monitor_event_select);
            titleText = view.findViewById(R.id.text_title_item_monitor_event_select);
            iconView = view.findViewById(R.id.img_icon_item_monitor_event_select);
        }
    }

    /**
     * Takes an ArrayList; a null argument or a null backing list means no change and no redraw,
     * and isFlush true clears the old entries before the new ones are added.
     */
    public void updateData(boolean isFlush, ArrayList<MonActionTypeBean> data){
        if(dataList !=null && data!=null){
            if(isFlush){
                dataList.clear();
            }
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnEventSelectListener{
        void onEventSelected(MonActionTypeBean type);
    }
}
