/*
 * List adapter that inflates item_select_clip rows for VideoListEntity items, using
 * ClipVideoHolder as the row holder.
 */
package com.solvatix.freeCamera.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ms.spec.entity.VideoListEntity;
import com.umeng.R;

public class ClipVideoAdapter extends BaseQuickAdapter<VideoListEntity, ClipVideoHolder> {


    public ClipVideoAdapter() {
        super(R.layout.item_select_clip);
    }

    @Override
    public void convert(@NonNull ClipVideoHolder holder, VideoListEntity item) {

    }

}
