/*
 * Binds SettingDialogBean items to item_settings rows. Each row gets a title, colored by the bean
 * or by grayDark by default, and up to three icons whose images and visibility the bean also sets.
 * Each icon's visibility code is translated by setIconVisibility.
 */
package com.solvatix.freeCamera.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solvatix.freeCamera.home.entity.SettingDialogBean;
import com.umeng.R;

import unnamed.AppLog;

public class SettingDialogAdapter extends BaseQuickAdapter<SettingDialogBean, SettingDialogAdapter.SettingDialogHolder> {

    public SettingDialogAdapter() {
        super(R.layout.item_settings);
    }

    @Override
    public void convert(@NonNull SettingDialogHolder holder, SettingDialogBean item) {
        // 设置标题颜色
        final int titleColorId = item.getTitleColorId();
        // A zero color id means the bean set no color, so grayDark is used. Setting a color in
        // both branches also clears any color left on a recycled row.
        if (titleColorId != 0) {
            holder.setTextColorRes(R.id.item_tv_title, titleColorId);
        } else {
            holder.setTextColorRes(R.id.item_tv_title, R.color.grayDark);
        }
        holder.setText(R.id.item_tv_title, item.getTitle());
        // If one icon call throws, the icons after it in this block are not set. The error is
        // logged and visibility is still applied below.
        try {
            holder.setImageResource(R.id.item_iv_left, item.getLeftIconId());
            holder.setImageResource(R.id.item_tv_middle, item.getLeftSecIconId());
            holder.setImageResource(R.id.item_iv_right, item.getRightIconId());
        } catch (Exception e) {
            AppLog.error("Setting Adapter exception:" + e);
            e.printStackTrace();
        }


       setIconVisibility(holder, R.id.item_iv_left, item.getShowLeftIcon());
        setIconVisibility(holder, R.id.item_tv_middle, item.getShowSecLeftIcon());
        setIconVisibility(holder, R.id.item_iv_right, item.getShowRightIcon());
    }

    /**
     * Maps a show state to the view: -1 removes it from the layout, 0 hides it but keeps its
     * space, and 1 shows it. Any other value leaves the view as it was, possibly in a recycled
     * row's state.
     */
    public final void setIconVisibility(SettingDialogHolder holder, int viewId, int showState) {
        switch (showState) {
            case -1:
                holder.setGone(viewId, true);
                break;
            case 0:
                holder.setVisible(viewId, false);
                break;
            case 1:
                holder.setVisible(viewId, true);
                break;
            default:
                break;
        }
    }

    public static class SettingDialogHolder extends BaseViewHolder {
        public SettingDialogHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
