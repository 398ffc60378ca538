/*
 * A row that shows an event-type icon, a second icon and the event name. Every constructor chains
 * to the three-argument one, which calls init to inflate the row and find its views. Taps on the
 * click area, not the whole row, are forwarded to the listener registered through
 * setOnDetailInfoClickListener.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

public class MonitorEventDetailInfoLayout extends LinearLayout {

    /**
     * Public so callers can set images; this class sets none.
     */
    public ImageView icon;
    public ImageView secondIcon;
    public TextView eventNameView;
    public FrameLayout clickArea;
    public LinearLayout contentLayout;
    public View.OnClickListener detailInfoClickListener;

    public MonitorEventDetailInfoLayout(Context context) {
        this(context, null);
    }

    public MonitorEventDetailInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorEventDetailInfoLayout(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Not final, so a subclass override would run from this constructor before the subclass's own
     * fields are initialised.
     */
    public void init(Context context) {
        View view = View.inflate(context, R.layout.monitor_event_detail_info_layout, this);
        contentLayout = view.findViewById(R.id.container_content_panel);
        clickArea = view.findViewById(R.id.fl_click_area);
        icon = view.findViewById(R.id.iv_event_type_icon);
        secondIcon = view.findViewById(R.id.iv_setting_icon);
        eventNameView = view.findViewById(R.id.tv_event_name);
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be registered after construction.
                if (detailInfoClickListener!=null){
                    detailInfoClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnDetailInfoClickListener(View.OnClickListener onDetailInfoClickListener){
        this.detailInfoClickListener = onDetailInfoClickListener;
    }

    public void setTextEventNameValue(String eventName){
        // Does nothing if init did not find the name view.
        if (eventNameView != null){
            eventNameView.setText(eventName);
        }
    }
}
