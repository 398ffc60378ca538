/*
 * Holds the view for a video list row and caches its R.id.img ImageView, which VideoListAdapter
 * passes to the thumbnail loader.
 */
package com.solvatix.freeCamera.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solvatix.freeCamera.R;

public class VideoListHolder  extends BaseViewHolder {
    public ImageView img;
    public VideoListHolder(@NonNull View view) {
        super(view);
        img= findView(R.id.img);
    }
}
