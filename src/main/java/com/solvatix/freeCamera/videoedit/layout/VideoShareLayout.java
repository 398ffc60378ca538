/*
 * Share panel that inflates its layout into itself and keeps the share chooser grid; shareIcons
 * lists four share icon drawables and shareItems starts empty, with neither bound to the grid
 * here.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.ms.jalvivia_sdk.R;

import java.util.ArrayList;
import java.util.List;

public class VideoShareLayout extends VideoEditBaseLayout {
    public GridView shareGrid;
    public List<Object> shareItems = new ArrayList<Object>();
    public int[] shareIcons = { R.drawable.ic_share_douyin, R.drawable.ic_share_wechat, R.drawable.ic_share_weibo, R.drawable.ic_share_qq };

    public VideoShareLayout(Context context) {
        super(context);
    }

    public VideoShareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // With this as the root, View.inflate attaches the layout to this view and returns this
        // view, so child is the panel itself.
        View child = View.inflate(context, R.layout.video_share_layout, this);
        child.findViewById(R.id.tv_share_title);
        this.shareGrid = (GridView)child.findViewById(R.id.gridViewShareChooser);
    }
}
