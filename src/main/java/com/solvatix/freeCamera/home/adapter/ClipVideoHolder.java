/*
 * Holds the view for a clip-video list row and looks up its R.id.video_img ImageView once, when
 * the holder is created, so binding code can reach it directly.
 */
package com.solvatix.freeCamera.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solvatix.freeCamera.R;

public class ClipVideoHolder  extends BaseViewHolder {
    public ImageView clipVideoImg;

    public ClipVideoHolder(@NonNull View view) {
        super(view);
        clipVideoImg=view.findViewById(R.id.video_img);
    }
}
