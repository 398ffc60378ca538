/*
 * Shows filter thumbnails with their names and marks the selected filter with an orange label and,
 * on API 23 and above, a selected foreground on the thumbnail. selectPosition keeps exactly one
 * filter selected and updateFilters replaces or extends the list; both redraw every row.
 */
package com.solvatix.freeCamera.videoedit.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.layout.NiceImageView;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.FilterInfo;

public class VideoFilterAdapter extends BaseRecyclerAdapter<FilterInfo,VideoFilterAdapter.FilterHolder> {


    public VideoFilterAdapter(Context context) {
        super(context);
    }

    public  class FilterHolder extends RecyclerView.ViewHolder{
        public NiceImageView image;
        public TextView label ;
        public LinearLayout container;
        public FilterHolder(View itemView) {
            super(itemView);
            image =  itemView.findViewById(R.id.thumbnail);
            label =  itemView.findViewById(R.id.label);
            container =  itemView.findViewById(R.id.container);
        }
    }

    @Override
    public final void onBindViewHolder(FilterHolder holder, final int AbsoluteAdapterPosition) {
        // Reads the position from the holder rather than the parameter; the click listener below
        // captures this value, so a row reports the position it had when last bound.
        int position = holder.getAbsoluteAdapterPosition();
        ImageLoader.displayImage(context, dataList.get(position).getImgPath(),holder.image);
        holder.label.setText(dataList.get(position).getName());
        if (dataList.get(position).isSelected()){
            holder.label.setTextColor(context.getResources().getColor(R.color.orange));
            // View.setForeground exists only from API 23 (M), so older devices show only the label
            // colour change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.image.setForeground(context.getResources().getDrawable(R.drawable.icon_thumbnail_selected));
            }
        }else {
            // Unselected labels use a colour state list, so their colour can follow the view's
            // state.
            holder.label.setTextColor(context.getResources().getColorStateList(R.color.color_selector));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.image.setForeground(context.getResources().getDrawable(R.drawable.icon_thumbnail_select));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.itemView,position);
            }
        });
    }

    @Override
    public final FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_video_filter, null);
        return new FilterHolder(view);
    }

    /**
     * position must be a valid index; every other entry is cleared so exactly one stays selected.
     */
    public void selectPosition(int position){
        for(int i = 0 ;i < dataList.size(); i++){
            dataList.get(i).setSelected(false);
        }
        dataList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * hasCleared true replaces the list and false appends; filters must not be null, since addAll
     * would throw.
     */
    public void updateFilters(boolean hasCleared, List<FilterInfo> filters) {
        if (hasCleared){
            dataList.clear();
        }
        dataList.addAll(filters);
        notifyDataSetChanged();
    }

}
