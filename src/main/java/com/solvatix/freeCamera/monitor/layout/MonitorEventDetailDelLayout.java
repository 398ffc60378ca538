/*
 * A confirm-or-cancel panel built on MonitorBaseLayout inside the shared container. initContent
 * inflates it, adds it to the container and starts it hidden. When not full screen, it narrows the
 * content panel to a centred 360 dp card. The confirm button runs the registered listener and then
 * hides the panel; the cancel button and taps on the container only hide it.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.DensityUtil;
import unnamed.ScreenUtil;

public class MonitorEventDetailDelLayout extends MonitorBaseLayout {

    public View.OnClickListener detailInfoClickListener;

    public MonitorEventDetailDelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorEventDetailDelLayout(Context context, FrameLayout container, boolean fullScreen, String title) {
        super(context, container, fullScreen, title);
    }

    public MonitorEventDetailDelLayout(Context context, FrameLayout container, boolean fullScreen) {
        super(context, container, fullScreen);
    }

    @Override
    public void initContent(Context context) {
        if (container == null) {
            return;
        }
        // With this as the root, View.inflate attaches the layout to this view and returns it, so
        // view is this panel itself.
        View view = View.inflate(context, R.layout.monitor_event_detail_del_layout, this);
        // Unlike the device list, this does not clear the container's other children first.
        container.addView(view);
        // Hides without animation, and only if the container is currently VISIBLE.
        hide(false);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });

        if (!fullScreen) {
            // This local shadows the FrameLayout field; inside this block, container means the
            // content panel.
            LinearLayout container = view.findViewById(R.id.container_content_panel);
            container.setBackgroundResource(R.drawable.pop_shape_full_center);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(getContext(), 360.0F);
            layoutParams.gravity = Gravity.CENTER;
            // The left margin centres the card: (screenWidth − width) / 2, so a 2400 px screen
            // with a 1080 px card gives 660.
            layoutParams.setMargins((ScreenUtil.getScreenWidth(getContext()) - layoutParams.width) / 2, 0, 0, 0);
            container.setGravity(Gravity.CENTER);
            container.setLayoutParams(layoutParams);
        }

        TextView titleTextView = view.findViewById(R.id.tv_title);
        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(GONE);
        } else {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(title);
        }

        TextView delButton = view.findViewById(R.id.btn_true);
        TextView cancelButton = view.findViewById(R.id.btn_false);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the confirm button as its view, and the panel hides
                // afterwards either way.
                if (detailInfoClickListener != null) {
                    detailInfoClickListener.onClick(v);
                }
                hide(true);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    public void setOnDetailInfoClickListener(View.OnClickListener onDetailInfoClickListener){
        this.detailInfoClickListener = onDetailInfoClickListener;
    }
}
