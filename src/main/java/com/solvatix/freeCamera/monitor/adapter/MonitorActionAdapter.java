/*
 * Shows a list of MonActionTypeBean entries as rows with a title, a subtitle and an icon
 * background chosen from the bean's type, and reports row taps by index to one
 * OnItemClickListener. Callers fill the list through updateData, which either replaces or appends
 * entries and then rebinds every row. The click handler reads the listener field only when a tap
 * happens, so setListener can be called before or after data arrives.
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

import java.util.List;

public class MonitorActionAdapter extends BaseRecyclerAdapter<MonActionTypeBean, MonitorActionAdapter.ActionViewHolder> {

    /**
     * Public and replaceable through setListener; while it is null, row taps do nothing.
     */
    public OnItemClickListener listener;

    public MonitorActionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionViewHolder holder, final int position) {
        final MonActionTypeBean bean = dataList.get(position);
        holder.title.setText(bean.getTitle());
        holder.subTitle.setText(bean.getSubTitle());
        // Only types 0 and 1 have their own background; every other value, negative ones included,
        // falls to the last branch.
        if(bean.getType()==0){
            holder.icon.setBackgroundResource(2131230883);
        }else if(1==bean.getType()){
            holder.icon.setBackgroundResource(2131230882);
        }else{
            holder.icon.setBackgroundResource(2131230884);
        }
        // A new handler is attached on each bind and replaces the one left on a recycled row; it
        // captures the bind-time position, so a tap reports the index the row had when it was last
        // bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), 2131558665,null);
        return new ActionViewHolder(view);
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView icon;
        public TextView title;
        public TextView subTitle;

        public ActionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container_item_monitor_action);
            icon = (ImageView) view.findViewById(R.id.img_item_monitor_action_icon);
            title =view.findViewById(R.id.text_item_monitor_action_title);
            subTitle =view.findViewById(R.id.text_item_monitor_action_sub_title);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if either list is null; otherwise isFlush picks replace or append, e.g. with 3
     * rows and 2 new beans, true leaves 2 rows and false leaves 5, and the whole-set notify then
     * rebinds them all.
     */
    public void updateData(boolean isFlush,List<MonActionTypeBean> data){
        if(dataList !=null && data!=null){
            if(isFlush){
                dataList.clear();
            }
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
