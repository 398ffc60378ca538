/*
 * Lists DeviceBean entries by name, marking the selected one with a visible check icon and a
 * different text colour, and keeps single selection across the list. Tapping an unselected device
 * clears every bean's select flag, marks the tapped one and redraws the list. Tapping the device
 * that is already selected changes nothing. In both cases the device and its bind-time position go
 * to the OnDeviceClickListener given to the constructor, and updateData fills or refreshes the
 * backing list.
 */
package com.solvatix.freeCamera.monitor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class MonitorDeviceAdapter extends BaseRecyclerAdapter<DeviceBean, MonitorDeviceAdapter.DeviceViewHolder> {

    /**
     * Only the constructor sets it here; if it is null, taps still move the selection but nothing
     * is reported.
     */
    public OnDeviceClickListener listener;

    public MonitorDeviceAdapter(Context context, OnDeviceClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final DeviceBean device = dataList.get(position);
        holder.nameText.setText(device.getDevice_name());
        if(device.isSelect()){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(2131099672));
        }else{
            // INVISIBLE keeps the icon's space reserved, so the row's layout does not shift when
            // the selection moves.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(2131099648));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping this block when the device is already selected avoids clearing the
                // flags and redrawing the list for a repeat tap.
                if(!device.isSelect()){
                    for (DeviceBean bean : dataList) {
                        bean.setSelect(false);
                    }
                    device.setSelect(true);
                    notifyDataSetChanged();
                }
                // This runs even when the selection did not change, so the listener can receive
                // repeated calls for the same device.
                if(listener!=null)listener.onDeviceSelected(device,position);
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), 2131558667,null);
        return new DeviceViewHolder(view);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView checkIcon;

        public DeviceViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_name_item_monitor_device);
            checkIcon = view.findViewById(R.id.img_check_item_monitor_device);
        }
    }

    /**
     * Takes an ArrayList; a null argument or a null backing list means no change and no redraw.
     */
    public void updateData(boolean isFlush,ArrayList<DeviceBean> data){
        if(dataList !=null && data!=null){
            if(isFlush){
                dataList.clear();
            }
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnDeviceClickListener{
        void onDeviceSelected(DeviceBean bean, int pos);
    }
}
