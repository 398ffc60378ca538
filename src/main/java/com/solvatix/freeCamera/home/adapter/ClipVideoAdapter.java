package com.solvatix.freeCamera.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ms.spec.entity.VideoListEntity;
import com.umeng.R;

import unnamed.VideoViewHolder;

/**
 * Adapter for the clip selection list; convert binds nothing, so rows show only what
 * item_select_clip itself contains.
 */
public class ClipVideoAdapter extends BaseQuickAdapter<VideoListEntity, VideoViewHolder> {


    public ClipVideoAdapter() {
        super(R.layout.item_select_clip);
    }

    @Override
    public void convert(@NonNull VideoViewHolder holder, VideoListEntity item) {

    }

}
