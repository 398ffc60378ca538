/*
 * Shows each DeviceInfo as an item_device_list row with its device name, colored by whether the
 * device is selected.
 */
package com.solvatix.freeCamera.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.umeng.R;

public class DeviceListAdapter extends BaseQuickAdapter<DeviceInfo, DeviceListAdapter.DeviceViewHolder> {

    public DeviceListAdapter() {
        super(R.layout.item_device_list);
    }


    @Override
    public void convert(@NonNull DeviceViewHolder holder, DeviceInfo item) {
        // The selected flag picks one of two color resources on every bind, so a recycled row
        // never keeps the previous item's color.
        holder.setText(R.id.device_name, item.getDeviceName())
                .setTextColorRes(R.id.device_name, item.isSelect() ? R.color.deviceName_select_Bc : R.color.deviceName_bc);

    }

    public static class DeviceViewHolder extends BaseViewHolder {

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
