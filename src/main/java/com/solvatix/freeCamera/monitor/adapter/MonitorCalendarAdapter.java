/*
 * Shows calendar days as cells whose background and text colour come from each CalendarBean's
 * isSelect and isEvent flags. Tapping a day flagged isEvent clears isSelect on every bean and sets
 * it on the tapped one, so at most one day is selected after such a tap. Any tap then redraws the
 * whole list and passes the row view and position to the inherited itemClickListener. updateData
 * replaces or appends the days shown.
 */
package com.solvatix.freeCamera.monitor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;
import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.List;

public class MonitorCalendarAdapter extends BaseRecyclerAdapter<CalendarBean, MonitorCalendarAdapter.DayViewHolder> {

    public MonitorCalendarAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CalendarBean c = dataList.get(position);
        // Concatenating with an empty string turns the day field into text before it is shown.
        holder.dayText.setText("" + c.day);//日历显示的日期
        // The selected state is checked first, so a selected day gets white text whether or not it
        // is an event day.
        if (c.isSelect) {
            holder.dayText.setBackgroundResource(2131231296);
            holder.dayText.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.dayText.setBackgroundResource(2131100394);
            // Event days look up their colour by name on every bind; if no colour with that name
            // exists, getIdentifier yields 0 and getColor throws Resources.NotFoundException.
            if(c.isEvent){
                // resolve the color resource by name
                holder.dayText.setTextColor(context.getResources().getColor(
                        context.getResources().getIdentifier("text_color1", "color", context.getPackageName())));
            }else{
                holder.dayText.setTextColor(Color.parseColor("#D2D3DD"));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Days without isEvent cannot become selected: tapping one leaves every flag
                // unchanged, but the list is still redrawn and the listener still notified.
                if(c.isEvent){
                    //由于是单选，所以初始化的时候先把所有的状态设置为非，然后把自己设置为是；
                    for (CalendarBean bean : dataList) {
                        bean.setSelect(false);
                    }
                    // This is the same bean as c only while the list has not changed since this
                    // row was bound.
                    dataList.get(position).setSelect(true);
                }
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), 2131558666,null);
        return new DayViewHolder(view);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder{
        public TextView dayText;

        public DayViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.text_item_monitor_calendar_day);
        }
    }

    /**
     * A null argument or a null backing list makes this a no-op; isFlush true clears the old days
     * first, false appends after them.
     */
    public void updateData(boolean isFlush,List<CalendarBean> data){
        if(dataList !=null && data!=null){
            if(isFlush){
                dataList.clear();
            }
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
