/*
 * Dismissable tip panel shown inside a host container, with a button that hands off to
 * detailInfoListener and a confirm button. Every way out of the panel hides it with animation: a
 * tap on the container or on either button. When not full screen, the panel is narrowed to 360 dp
 * and moved to the horizontal center of the screen.
 */
package com.solvatix.freeCamera.album.layout;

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

public class DownloadBackTipLayout extends MonitorBaseLayout {

    public View.OnClickListener detailInfoListener;

    public DownloadBackTipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initContent(Context context) {
        if (container == null) {
            return;
        }
        View rootView = View.inflate(context, 2131558662, this);
        container.addView(rootView);
        hide(false);

        // Tapping the container around the panel dismisses it.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });

        if (!fullScreen) {
            LinearLayout confirmPanel = rootView.findViewById(R.id.ll_input_content);
            confirmPanel.setBackgroundResource(2131230874);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmPanel.getLayoutParams();
            params.width = DensityUtil.dip2px(getContext(), 360.0F);
            params.gravity = Gravity.CENTER;
            // The left margin centers the panel. On a 1080 px wide screen at density 2, 360 dp is
            // 720 px, so the margin is (1080 - 720) / 2 = 180 px.
            params.setMargins((ScreenUtil.getScreenWidth(getContext()) - params.width) / 2, 0, 0, 0);
            confirmPanel.setGravity(Gravity.CENTER);
            confirmPanel.setLayoutParams(params);
        }

        TextView toDetailInfo = rootView.findViewById(R.id.download);
        TextView confirmBtn = rootView.findViewById(R.id.confirm);
        toDetailInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the panel hides, and the panel hides even when no
                // listener is set.
                if (detailInfoListener != null) {
                    detailInfoListener.onClick(v);
                }
                hide(true);
            }
        });

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    public void setOnDetailInfoClickListener(OnClickListener listener) {
        this.detailInfoListener = listener;
    }
}
