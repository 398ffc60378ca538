/*
 * Shows a vertical list of selectable monitor actions. Every constructor chains to the
 * three-argument one, whose init inflates the layout and wires a MonitorActionAdapter into the
 * RecyclerView. init then fills the list with three default actions. The adapter reports taps as
 * row positions, which are looked up in actions and passed to the listener registered through
 * setOnItemBack.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorActionAdapter;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MonitorActionLayout extends LinearLayout {

    public MonitorActionAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Row positions from the adapter index into this list, so its order must match what the
     * adapter shows; loadDefaultActions appends, so a second call would add three more entries.
     */
    public List<MonActionTypeBean> actions = new ArrayList<>();
    /**
     * Null until setOnItemBack; taps made while it is null are dropped.
     */
    public OnActionSelectListener listener;

    public MonitorActionLayout(Context context) {
        this(context, null);
    }

    public MonitorActionLayout(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorActionLayout(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor; being final, subclasses cannot override code that executes before
     * their own fields are initialised.
     */
    public final void init(Context context) {
        View view = View.inflate(context, R.layout.monitor_action_layout, this);
        recyclerView = view.findViewById(R.id.adapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MonitorActionAdapter(getContext());
        adapter.setListener(new MonitorActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (listener!=null){
                    // Assumes adapter row pos and actions.get(pos) are the same item.
                    listener.onActionSelected(actions.get(pos));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        loadDefaultActions();
    }

    /**
     * Appends three entries in fixed order, so positions 0, 1 and 2 carry types 0, 1 and 2; none
     * sets an icon, so each icon stays 0.
     */
    public void loadDefaultActions(){
        MonActionTypeBean action1 = new MonActionTypeBean();
        action1.setTitle(getContext().getString(R.string.mon_action_kanjia));
        // Unlike the other two subtitles, this one is a literal rather than a string resource.
        action1.setSubTitle("00:02");
        action1.setType(MonActionTypeBean.TYPE_KANJIA);
        actions.add(action1);

        MonActionTypeBean action2 = new MonActionTypeBean();
        action2.setTitle(getContext().getString(R.string.mon_action_huikan));
        action2.setSubTitle(getContext().getString(R.string.mon_action_wireless_connect));
        action2.setType(MonActionTypeBean.TYPE_HUIKAN);
        actions.add(action2);

        MonActionTypeBean action3 = new MonActionTypeBean();
        action3.setTitle(getContext().getString(R.string.mon_action_cunchu));
        action3.setSubTitle(getContext().getString(R.string.mon_action_cunchu_desc));
        action3.setType(MonActionTypeBean.TYPE_CUNCHU);
        actions.add(action3);
        // The adapter gets the list only after all three entries are added.
        adapter.updateData(true, actions);
    }

    public void setOnItemBack(OnActionSelectListener listener){
        this.listener = listener;
    }

    public interface OnActionSelectListener {
        void onActionSelected(MonActionTypeBean actionBean);
    }
}
