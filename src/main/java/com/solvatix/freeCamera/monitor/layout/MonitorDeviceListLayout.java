/*
 * A device picker that places itself inside a caller-supplied FrameLayout, starts hidden and
 * slides in and out. The three-argument constructor casts the context to Activity and stores
 * container and centered. It then runs init, which inflates the view, builds the adapter, sizes
 * the panels for the chosen style and replaces the container's children with this view. Picking a
 * device passes it to the OnDeviceClickListener and closes the panel; tapping the container also
 * closes it. Rows arrive through setActionData.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorDeviceAdapter;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;

import java.util.ArrayList;

import unnamed.ScreenUtil;

public class MonitorDeviceListLayout extends LinearLayout {

    public MonitorDeviceAdapter adapter;
    public RecyclerView recyclerView;
    public OnDeviceClickListener listener;
    public LinearLayout sheetPanel;
    public LinearLayout contentPanel;
    /**
     * Chooses which drawable and sizing rules setLinearLayoutDeviceStyle applies.
     */
    public boolean centered = false;
    public Activity activity;
    public FrameLayout container;

    /**
     * Inflates and attaches nothing; only the three-argument constructor does.
     */
    public MonitorDeviceListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorDeviceListLayout(Context context, FrameLayout container, boolean centered) {
        this(context, null);
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
        this.container = container;
        this.centered = centered;
        init(context);
    }

    public final void init(Context context) {
        // Without a container there is nowhere to attach, so nothing is inflated.
        if (container == null) {
            return;
        }

        View view = View.inflate(context, R.layout.monitor_device_list_layout, this);
        contentPanel = view.findViewById(R.id.container_content_panel);
        sheetPanel = view.findViewById(R.id.container_sheet_panel);
        recyclerView = view.findViewById(R.id.adapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MonitorDeviceAdapter(getContext(), new MonitorDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceSelected(DeviceBean deviceBean, int pos) {
                // The panel closes after a pick even when no listener is set.
                if (listener != null) {
                    listener.onDeviceClick(deviceBean, pos);
                }
                hide();
            }
        });
        recyclerView.setAdapter(adapter);

        // Must follow inflation, since it reads sheetPanel and contentPanel.
        setLinearLayoutDeviceStyle(centered);
        // Clears earlier children so this view is the container's only child.
        container.removeAllViews();
        container.addView(this);
        // hide only changes a VISIBLE container, so this starts the panel hidden only when the
        // container is visible at this point.
        hide();
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

    }

    public void setLinearLayoutDeviceStyle(boolean centered) {
        // Returns early when init has not run, since the panels are not inflated.
        if (sheetPanel == null) {
            return;
        }
        //将Layout目前的LayoutParams取出来做修改
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sheetPanel.getLayoutParams();
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
        // Centred style: the content panel is centred at display width by screen height, and the
        // sheet is centred with its width set to the value from getScreenHeight.
        if (centered){
            sheetPanel.setBackgroundResource(R.drawable.pop_shape_full_center);
            layoutParams.width = ScreenUtil.getScreenHeight(getContext());
            contentLayoutParams.width =ScreenUtil.getDisplayWidth(getContext());
            layoutParams.gravity = Gravity.CENTER;
            contentLayoutParams.gravity = Gravity.CENTER;
            contentLayoutParams.height = ScreenUtil.getScreenHeight(getContext());
        }else {
            sheetPanel.setBackgroundResource(R.drawable.pop_shape_full_bottom);
            layoutParams.gravity = Gravity.TOP;
            contentLayoutParams.gravity = Gravity.TOP;
            // Chained assignment gives both panels the display width; the content panel then
            // copies the sheet's current height parameter, for example MATCH_PARENT from the XML.
            contentLayoutParams.width = layoutParams.width = ScreenUtil.getDisplayWidth(getContext());
            contentLayoutParams.height=layoutParams.height;
        }

        // setLayoutParams requests a new layout pass with the edited values.
        contentPanel.setLayoutParams(contentLayoutParams);
        sheetPanel.setLayoutParams(layoutParams);

    }

    /**
     * 隐藏图层
     */
    public void hide() {
        if (container.getVisibility() == View.VISIBLE) {
            container.setBackgroundResource(R.color.color_base_bg_dialog);
            // Uses the list-specific slide-out rather than the one in MonitorBaseLayout.
            Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.list_bot_out);
            container.setAnimation(itemAnimation);
            container.setVisibility(GONE);
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (container.getVisibility() == GONE) {
            // Mirrors MonitorBaseLayout.show, but its fade starts after 300 ms and lasts 300 ms.
            Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.list_bot_in);
            container.setAnimation(itemAnimation);
            container.setVisibility(View.VISIBLE);

            container.setBackgroundResource(R.color.color_base_bg_dialog);
            int startBg = Color.parseColor("#00000000");
            // Alpha 0x4D is about 30% black.
            int endBg = Color.parseColor("#4D000000");
            ObjectAnimator bgAnimator = ObjectAnimator.ofInt(container,
                    "backgroundColor", startBg, endBg);
            bgAnimator.setDuration(300);
            bgAnimator.setEvaluator(new ArgbEvaluator());
            bgAnimator.setStartDelay(300);
            bgAnimator.start();
        } else {
            // Calling show on a panel that is not GONE closes it.
            hide();
        }
    }

    /**
     * Passes the list to the adapter only; it does not open the panel.
     */
    public void setActionData(ArrayList<DeviceBean> deviceBeans) {
        adapter.updateData(true, deviceBeans);
    }

    public void setOnMonitorDeviceClick(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceBean data, int pos);
    }
}
