/*
 * Shows device history entries as tiles with the event id and a thumbnail loaded through
 * ImageLoader, revealing a placeholder view when an entry has no thumbnail URL. Taps go to the
 * inherited itemClickListener with the holder's position at the moment of the tap. updateData
 * replaces or appends entries and then rebinds every tile.
 */
package com.solvatix.freeCamera.monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.util.List;

import unnamed.ImageLoader;

public class MonitorEventAdapter extends BaseRecyclerAdapter<XMDeviceHistoryList.HistoryListBean, MonitorEventAdapter.EventViewHolder> {

    public MonitorEventAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder viewHolder, int position) {
        final XMDeviceHistoryList.HistoryListBean event = dataList.get(position);
        // Concatenation turns the event id into text for setText.
        viewHolder.idText.setText(""+event.getEvent_id());
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the
        // placeholder; GONE removes it from layout otherwise.
        if(TextUtils.isEmpty(event.getThumb_url())){
            viewHolder.placeholder.setVisibility(View.VISIBLE);
        }else{
            viewHolder.placeholder.setVisibility(View.GONE);
        }
        // The loader is called for every tile, whether or not the URL is empty.
        ImageLoader.load(context,event.getThumb_url(),6, viewHolder.thumbnail);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than captured at bind, so the
                // index reflects later inserts or removals; it is RecyclerView.NO_POSITION (-1)
                // while the holder has no position.
                if(itemClickListener !=null) itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), 2131558668,null);
        return new EventViewHolder(view);
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView placeholder;
        public ImageView thumbnail;

        public EventViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.text_id_item_monitor_event);
            placeholder = view.findViewById(R.id.text_placeholder_item_monitor_event);
            thumbnail = view.findViewById(R.id.img_thumbnail_item_monitor_event);
        }
    }

    /**
     * No-op if either list is null; isFlush true clears the old entries first, false appends after
     * them.
     */
    public void updateData(boolean isFlush,List<XMDeviceHistoryList.HistoryListBean> data){
        if(dataList !=null && data!=null){
            if(isFlush){
                dataList.clear();
            }
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
