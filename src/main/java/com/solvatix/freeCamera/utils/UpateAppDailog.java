/*
 * Builds an update prompt inside the container inherited from MonitorBaseLayout and starts it
 * hidden. The confirm button runs the listener set through setOnDetailInfoClickListener and then
 * hides the prompt, while cancel or a tap on the background only hides it.
 */
package com.solvatix.freeCamera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.layout.MonitorBaseLayout;

import unnamed.DensityUtil;
import unnamed.ScreenUtil;

public class UpateAppDailog extends MonitorBaseLayout {
    public OnClickListener detailInfoClickListener;
    public UpateAppDailog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initContent(Context context) {
        // Without a container nothing is inflated and no click handlers are attached.
        if (container == null)return;
        View contentView = inflate(context, R.layout.app_update_dailog, this);
        container.addView(contentView);
        hide(false);
        //点击背景，隐藏弹窗
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        // Outside full screen the content becomes a 360dp card centred by a left margin of half
        // the leftover width; if dp2px gives 1080px for 360dp, a 1440px wide screen gets
        // (1440-1080)/2=180px.
        if (!fullScreen){
            LinearLayout mContainer = (LinearLayout) contentView.findViewById(R.id.ly_connect);
            mContainer.setBackgroundResource(R.drawable.app_setting_layout_bg);
            LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            containerParam.width = DensityUtil.dp2px(getContext(),360);
            containerParam.gravity = Gravity.CENTER;
            containerParam.setMargins((ScreenUtil.getScreenWidth(getContext()) - containerParam.width) / 2,0,0,0);
            mContainer.setGravity(Gravity.CENTER);
            mContainer.setLayoutParams(containerParam);
        }
        TextView mTvSummit = (TextView) contentView.findViewById(R.id.tv_summit);
        TextView mTvcancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        mTvSummit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be unset; the prompt hides either way after the click.
                if (detailInfoClickListener != null){
                    detailInfoClickListener.onClick(v);
                }
                hide(true);
            }
        });

        mTvcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    public void setOnDetailInfoClickListener(OnClickListener detailInfoClickListener) {
        this.detailInfoClickListener = detailInfoClickListener;
    }
}
