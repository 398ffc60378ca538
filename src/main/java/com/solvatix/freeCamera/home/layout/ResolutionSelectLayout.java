/*
 * A resolution picker with three levels: high reports 2, medium 1 and low 0. initContent inflates
 * the picker into the container from the constructor and places it either centred (VR multi-screen
 * mode) or docked at the bottom. The picker starts hidden. Tapping the container outside the
 * panel, or Cancel, hides it. Tapping a row's label or icon moves the visible selection icon
 * through setResolutionIcon, then reports the level to SelectListener.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.layout.MonitorBaseLayout;

import unnamed.AppConfigHolder;
import unnamed.ViewUtils;

public class ResolutionSelectLayout extends MonitorBaseLayout implements View.OnClickListener {

    public SelectListener selectListener;

    public View highIcon;
    public View midIcon;
    public View lowIcon;

    public interface SelectListener {
        void onResolutionSelected(int resolution); // type = 0, 1, 2
    }

    public int selectedResolution = 0;

    public ResolutionSelectLayout(Context context, FrameLayout container) {
        super(context, container);
    }

    @Override
    public void initContent(Context context) {
        // With no container nothing is inflated and the icon fields stay null, so
        // setResolutionIcon needs initContent to have run with a container.
        if (container == null) {
            return;
        }

        // With this view as root, View.inflate attaches the layout to it and returns this view, so
        // parent is this view and is what gets added to the container.
        View parent = View.inflate(context, R.layout.layout_resolution_select, this);
        container.addView(parent);

        this.hide(false);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // If no params are set yet, new ones are made. Width, height and gravity are then set on
        // them in both branches.
        if (params == null) {
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        View panel = parent.findViewById(R.id.panel_container);
        if (AppConfigHolder.getInstance().isEnableMultiScreenVR){
            params.width = ViewUtils.getPanelWidth();
            params.height = LayoutParams.WRAP_CONTENT;
            panel.setBackgroundResource(R.drawable.bg_setting_container_vr);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            panel.setBackgroundResource(R.drawable.bg_setting_container_portrait);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        panel.setOnClickListener(v -> onPanelClick(v));
        parent.setLayoutParams(params);

        highIcon = parent.findViewById(R.id.iv_select_high);
        midIcon = parent.findViewById(R.id.iv_select_medium);
        lowIcon = parent.findViewById(R.id.iv_select_low);


        // 设置点击事件
        int[] mobileRes = {R.id.tv_res_high, R.id.iv_select_high,
                R.id.tv_res_medium, R.id.iv_select_medium,
                R.id.tv_res_low, R.id.iv_select_low};
        // The label and icon of each row share this handler, and ids not found in the layout are
        // skipped.
        for (int i = 0; i < mobileRes.length; i++) {
            View view = parent.findViewById(mobileRes[i]);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }


        TextView tvCancel = parent.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    // Consumes clicks on the panel so they do not reach the container.
    public static void onPanelClick(View view) {

    }

    @Override
    public void onClick(View v) {
        // The icon is updated before the listener is told, and the picker stays shown after a
        // choice.
        int id = v.getId();
        if (id == R.id.iv_select_high || id == R.id.tv_res_high) {
            this.setResolutionIcon(2);
            if (selectListener != null) {
                selectListener.onResolutionSelected(2);
            }

        } else if (id == R.id.iv_select_medium || id == R.id.tv_res_medium) {
            this.setResolutionIcon(1);
            if (selectListener != null) {
                selectListener.onResolutionSelected(1);
            }

        } else if (id == R.id.iv_select_low || id == R.id.tv_res_low) {
            this.setResolutionIcon(0);
            if (selectListener != null) {
                selectListener.onResolutionSelected(0);
            }

        }
    }

    public void setOnSelectListener(SelectListener listener){
        this.selectListener = listener;
    }

    public void setResolutionIcon(int profile){
        // Exactly one icon is visible for profiles 0 to 2, and other values leave the icons as
        // they were. INVISIBLE keeps the hidden icons' space, so the rows do not shift.
        switch (profile){
            case 0:
                highIcon.setVisibility(View.INVISIBLE);
                midIcon.setVisibility(View.INVISIBLE);
                lowIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                highIcon.setVisibility(View.INVISIBLE);
                midIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                highIcon.setVisibility(View.VISIBLE);
                midIcon.setVisibility(View.INVISIBLE);
                lowIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }


}
