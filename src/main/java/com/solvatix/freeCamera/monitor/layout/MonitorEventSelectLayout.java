/*
 * Shows a list of action types as a panel inside a host FrameLayout. Visibility is switched on the
 * container rather than on this view. toggle slides the container in when it is GONE and otherwise
 * calls hide, which slides it out only if it is VISIBLE. Choosing an entry forwards the bean to
 * the ActionListener and hides the panel, and tapping the container also hides it. Only the
 * three-argument constructor builds the view, so the adapter and recycler exist only when it was
 * used with a non-null container.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorEventSelectAdapter;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;

import java.util.ArrayList;

/**
 * Des:事件选择界面
 **/
public class MonitorEventSelectLayout extends LinearLayout {

    public Activity activity;
    public FrameLayout container;
    public boolean visibleOnInit = false;
    public MonitorEventSelectAdapter adapter;
    public RecyclerView recyclerView;
    public ActionListener actionListener;


    public MonitorEventSelectLayout(Context context, FrameLayout container, boolean visibleOnInit) {
        // The delegated constructor only calls super. The fields are assigned first because
        // initView needs container before it can inflate anything.
        this(context, null);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.container = container;
        this.visibleOnInit = visibleOnInit;
        initView(context);
    }

    public MonitorEventSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Needs a non-null container. The animation is set on the container so that it plays on the
     * visibility change that follows.
     */
    public void toggle() {
        if(container.getVisibility()==GONE){
            container.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.list_bot_in));
            container.setVisibility(VISIBLE);
        }else{
            hide();
        }
    }

    public void hide() {
        if (container.getVisibility() == VISIBLE) {
            container.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.list_bot_out));
            container.setVisibility(GONE);
        }
    }

    public final void initView(Context context) {
        if(container==null) return;
        View root = inflate(context, 2131558684, this);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        this.adapter = new MonitorEventSelectAdapter(getContext(), new MonitorEventSelectAdapter.OnEventSelectListener() {
            @Override
            public void onEventSelected(MonActionTypeBean bean) {
                if(actionListener!=null) actionListener.onActionSelected(bean);
                // Hides after notifying, so the listener sees the selection while the panel is
                // still shown.
                hide();
            }
        });
        recyclerView.setAdapter(adapter);
        container.addView(this);
        // Starts hidden. If the container is already GONE, hide does nothing and no exit animation
        // plays.
        hide();
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Passes the list to the adapter with the first flag true. adapter exists only after initView
     * ran with a container.
     */
    public void setActionData(ArrayList<MonActionTypeBean> data) {
        adapter.updateData(true,data);
    }

    public void setOnMonitorDeviceClick(ActionListener listener) {
        this.actionListener = listener;
    }

    public interface ActionListener {
        void onActionSelected(MonActionTypeBean data);
    }
}
