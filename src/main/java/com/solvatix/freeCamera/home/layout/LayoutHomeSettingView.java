/*
 * Collapsible setting picker. When collapsed it shows an icon and the current value, optionally
 * prefixed by a title; when expanded it stretches the root to full width and lists up to four
 * options. The data passed to setData are string resource ids, and the shown texts are resolved
 * from them. Tapping an option stores it in mIndex, reports it through Callback.callback, then
 * collapses the view; expanding and collapsing are reported through onOpenViewStatus. setData
 * fills mDataList, which option taps, icon taps and setSelectIndex read, so it has to come first.
 */
package com.solvatix.freeCamera.home.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.ViewUitls;

public class LayoutHomeSettingView extends LinearLayout implements View.OnClickListener {
    private LinearLayout root;
    private ImageView titleIcon;

    /**
     * String resource id of the title, or 0 for none; when positive it prefixes the collapsed text
     * and shows the title while the view is expanded.
     */
    private int mTitleValue = 0;

    private TextView title;

    private View view;
    private TextView tvSelectValue;
    private LinearLayout llSelectList;

    private final int[] ids = new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};// 目前只有四个Item的点击UI展开 没有做多的点击UI
    /**
     * Parallel to ids and filled in init; option i of the data is shown in tvs[i].
     */
    private final TextView[] tvs = new TextView[ids.length];

    public LayoutHomeSettingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * String resource ids of the options, as passed to setData.
     */
    private int[] mDataList;

    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added as this layout's child.
        view = mInflater.inflate(R.layout.layout_home_setting, this, false);
        addView(view);

        root = view.findViewById(R.id.root);

        titleIcon = view.findViewById(R.id.titleIcon);
        title = view.findViewById(R.id.title);
        tvSelectValue = view.findViewById(R.id.tvSelectValue);
        llSelectList = view.findViewById(R.id.llSelectList);

        for (int i = 0; i < ids.length; ++i) {
            tvs[i] = view.findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
        }
        tvSelectValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openView();
            }
        });
        // The icon toggles the view: it expands when the summary is showing, and otherwise
        // collapses back to the current value.
        titleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvSelectValue.getVisibility() == View.VISIBLE) {
                    openView();
                } else {
                    closeView(mDataList[mIndex]);
                }
            }
        });

    }


    public LayoutHomeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Optional; without it, option taps neither change mIndex nor collapse the view, and only
     * recolour the options.
     */
    private Callback callback;

    /**
     * Collapses the view and reports the close; the argument is a string resource id, not a
     * position.
     */
    public void closeView(int title) {
        closeView(title, true);
    }

    @Override
    public void onClick(View v) {

        // A tap on a slot at or past mDataList.length leaves mIndex unchanged but still collapses
        // the view to the current value.
        for (int i = 0; i < tvs.length; ++i) {
            boolean isFlag = tvs[i].getId() == v.getId();
            if (isFlag) {
                if (callback != null) {
                    if (i < mDataList.length) {
                        mIndex = i;
                        callback.callback(i);
                    }
                    closeView(mDataList[mIndex]);
                }
            }
        }

        // Repaints every option so that only mIndex is highlighted.
        for (int i = 0; i < tvs.length; ++i) {
            tvs[i].setTextColor(mIndex == i ? getResources().getColor(R.color.text_color_yellow) : Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Expands the view: the callback hears true first, then the root goes to MATCH_PARENT, the
     * summary is hidden and the list is shown.
     */
    public void openView() {
        if (callback != null) callback.onOpenViewStatus(true);
        int start = root.getWidth();
        Logcat.i("HomeSettingView:openView:start=" + start);

        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);

        tvSelectValue.setVisibility(View.GONE);
        llSelectList.setVisibility(View.VISIBLE);
        if (mTitleValue > 0) {
            title.setVisibility(View.VISIBLE);
        }
        int end = root.getWidth();
        Logcat.i("HomeSettingView:openView:start=" + end);
    }


    public interface Callback {
        void onOpenViewStatus(boolean status);

        void callback(int position);
    }

    public void setCallback(Callback mCallback) {
        callback = mCallback;
    }

    /**
     * No title, and the limit is all four slots.
     */
    public void setData(int icon,int[] data, int index) {
        setData(icon,0, data, index, tvs.length);

    }

    /**
     * Moves the highlight from the old mIndex to index and collapses without calling
     * onOpenViewStatus. index must fit both tvs and mDataList, for example 2 with a three-item
     * list.
     */
    public void setSelectIndex(int index) {
        if (mDataList.length > 0) {
            int old = mIndex;
            mIndex = index;
            tvs[old].setTextColor(getResources().getColor(R.color.white));
            tvs[index].setTextColor(getResources().getColor(R.color.text_color_yellow));
            closeView(mDataList[mIndex], false);
        }
    }

    /**
     * Animates the root width from start to end once, over 500 ms after a 500 ms delay, writing
     * each frame's value into the layout params.
     */
    public void setValueAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(500);
        animator.setStartDelay(500);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams params = root.getLayoutParams();
                int lpw = (Integer) animator.getAnimatedValue();
                params.width = lpw;
                root.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Selected position in data and tvs; it is set by setData, by option taps and by
     * setSelectIndex.
     */
    public int mIndex = 0;

    /**
     * index is a string resource id; passing false for payout skips the onOpenViewStatus(false)
     * report.
     */
    public void closeView(int index, boolean payout) {

        if (callback != null && payout) callback.onOpenViewStatus(false);
        Logcat.i("HomeSettingView:closeView:start=" + root.getWidth());
        root.getWidth();

        // The counter-off value is shown in white and any other value in the highlight colour; the
        // comparison uses the resolved text, so two ids with equal text match.
        if (getResources().getString(R.string.home_port_video_counter_off).equals(getResources().getString(index))) {
            tvSelectValue.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tvSelectValue.setTextColor(getResources().getColor(R.color.text_color_yellow));
        }
        String text = getResources().getString(index);

        // With a title, the summary reads the title, two spaces, then the value.
        if (mTitleValue > 0) text = getResources().getString(mTitleValue) + "  " + text;
        tvSelectValue.setText(text);

        // Shrinks the root back to WRAP_CONTENT, so only the icon and the summary take space.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(params);

        tvSelectValue.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        llSelectList.setVisibility(View.GONE);

    }

    /**
     * With a title, and the limit is all four slots.
     */
    public void setData(int icon,int title, int[] data, int index) {
        setData(icon,title, data, index, tvs.length);

    }

    /**
     * No title, with a limit chosen by the caller.
     */
    public void setData(int icon,int[] data, int index, int limit) {

        setData(icon, 0, data, index, limit);

    }

    /**
     * @param icon  图标
     * @param title 标题
     * @param data  显示数据
     * @param index 默认选中下标
     * @param limit 列表显示Item个数
     */
    public void setData(int icon,int title, int[] data, int index, int limit) {

        // mIndex and mDataList are stored before the closeView call at the end reads them.
        mIndex = index;
        mDataList = data;
        titleIcon.setImageResource(icon);

        mTitleValue = title;
        if (title > 0) {
            this.title.setText(getResources().getString(title));
            this.title.setVisibility(View.VISIBLE);
        } else {
            this.title.setVisibility(View.GONE);
        }

        // Each slot is passed to viewInvis with whether it lies past data.length, and to viewGone
        // with whether it lies at or past limit. With three items and a limit of 4, only tv4 gets
        // true, and only in the viewInvis call.
        for (int i = 0; i < tvs.length; ++i) {
            if (i < data.length) {
                tvs[i].setText(getResources().getString(data[i]));
            }
            ViewUitls.viewInvis(tvs[i], i >= data.length);
            ViewUitls.viewGone(tvs[i], i >= limit);

        }
        // Only the chosen slot is coloured here, then the view collapses to show data[index];
        // index must be valid for both data and tvs.
        tvs[index].setTextColor(getResources().getColor(R.color.text_color_yellow));
        closeView(data[index]);
    }
}
