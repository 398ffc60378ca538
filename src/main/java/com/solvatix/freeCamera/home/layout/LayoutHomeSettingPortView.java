/*
 * A collapsible settings row. Collapsed, it shows an icon and a summary of the current option.
 * Expanded, it widens the panel and shows a horizontally scrolling row of option labels that
 * setData builds. Both states read the shared values array and selectedIndex, so setData must run
 * before any click or setSelectIndex. Callback2 hears expand and collapse changes and user
 * selections, and TouchScrollListener hears whether a finger is still on the option scroller.
 */
package com.solvatix.freeCamera.home.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.DensityUtil;
import unnamed.LocaleUtils;
import unnamed.LogUtil;
import unnamed.ScreenUtil;
import unnamed.ViewUtils;

public class LayoutHomeSettingPortView extends LinearLayout implements View.OnClickListener{
    public View contentView;
    public ImageView icon;
    public TextView title;
    public TextView summaryView;
    public LinearLayout panelLayout;
    public LinearLayout tabContainer;
    public View expandedBar;
    public HorizontalScrollView scrollView;
    public View indicatorLeft;
    public View indicatorRight;
    /**
     * Zero means no default text. When positive, closeView shows this text in place of the empty
     * placeholder and sets the icon tint, and openView shows the title.
     */
    public int defaultTextResId = 0;
    public int titleResId = 0;
    /**
     * An index into values, clamped into range by setData; it picks the summary text and the one
     * label coloured as selected.
     */
    public int selectedIndex = 0;
    /**
     * String resource ids of the option labels, in the same order as the TextView children of
     * tabContainer.
     */
    public int[] values;
    public int screenWidth = 0;
    public Callback2 mCallback;
    /**
     * Hides both edge shadows, sets the dark panel background and switches every text colour to
     * its light variant.
     */
    public boolean useDarkTheme;

    public TouchScrollListener mTouchScrollListener;

    public void setTouchScrollerChangeListener(TouchScrollListener listener){
        this.mTouchScrollListener = listener;
    }

    public interface TouchScrollListener {
        /**
         * True for every event except ACTION_UP and ACTION_CANCEL, so DOWN and MOVE report true
         * and lifting the finger reports false.
         */
        void onTouchScroll(boolean isScrolling);
    }


    public interface Callback2 {
        void onTabSelected(int selectedIndex);
        void onExpandChanged(boolean expanded);
    }
    public LayoutHomeSettingPortView(Context context) {
        super(context);
        initView(context, null);
    }
    public LayoutHomeSettingPortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(Context context, AttributeSet attrs) {

        // Index 0 is the first attribute of the styleable. The array is recycled at once, after
        // its one value is read.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LayoutHomeSettingPortView, 0, 0);
        useDarkTheme = t.getBoolean(0, false);
        t.recycle();

        // The layout is inflated without attaching it, and the view is cleared before adding it,
        // so this view always has exactly one child.
        contentView = LayoutInflater.from(context).inflate(R.layout.inner_item_home_setting, this, false);
        removeAllViews();
        addView(contentView);

        screenWidth = ScreenUtil.getScreenWidth(context);
        panelLayout = contentView.findViewById(R.id.root);

        icon = contentView.findViewById(R.id.iv_icon);
        title = contentView.findViewById(R.id.title);
        expandedBar = contentView.findViewById(R.id.expanded_bar);
        summaryView = contentView.findViewById(R.id.summary);
        tabContainer = contentView.findViewById(R.id.ll_select);
        indicatorLeft = contentView.findViewById(R.id.iv_left_shadow);
        indicatorRight = contentView.findViewById(R.id.iv_right_shadow);
        scrollView = contentView.findViewById(R.id.select_scroller);
        // View.setOnScrollChangeListener exists only from API 23. Below that, only openView and
        // closeView change the left shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("SettingPortView llSelectScroller onTouch:"+event);
                if (mTouchScrollListener != null) {
                    mTouchScrollListener.onTouchScroll(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL);
                }
                // Returning false leaves the event to the HorizontalScrollView, so scrolling still
                // works while the listener is told about it.
                return false;
            }
        });

        summaryView.setOnClickListener(this::onSummaryClick);

        title.setOnClickListener(this::onTitleClick);

        icon.setOnClickListener(this::onIconClick);

        if (useDarkTheme) {
            ViewUtils.hide(indicatorLeft);
            ViewUtils.hide(indicatorRight);

            panelLayout.setBackgroundResource(R.drawable.bg_tab_dark);
        }
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The left shadow shows only when the row has scrolled away from its start and the theme
        // is light. The right shadow is not touched here.
        if (scrollX != 0 && !useDarkTheme) {
            ViewUtils.show(indicatorLeft);
        } else {
            ViewUtils.hide(indicatorLeft);
        }
    }

    private void onSummaryClick(View v) {
        openView();
    }
    private void onTitleClick(View v) {
        // A tap toggles: when the summary is visible the row expands; otherwise it collapses back
        // to the current selection.
        if (summaryView.getVisibility() == View.VISIBLE) {
            openView();
        } else {
            closeViewWithTab(values[selectedIndex]);
        }
    }
    private void onIconClick(View v) {
        if (summaryView.getVisibility() == View.VISIBLE) {
            openView();
        } else {
            closeViewWithTab(values[selectedIndex]);
        }
    }

    // Pages the option row so that the selected option is in view.
    private void scrollToSelected() {
        // Only rows with more than four options page. Indexes 3 and up page right and the rest
        // page left, so 6 options with selectedIndex 4 page right.
        if (values.length > 4) {
            if (selectedIndex > 2) {
                scrollView.pageScroll(View.FOCUS_RIGHT);
            } else {
                scrollView.pageScroll(View.FOCUS_LEFT);
            }
        }
    }

    /**
     * Collapses and also reports onExpandChanged(false).
     */
    public void closeViewWithTab(int tabResId) {
        closeView(tabResId, true);
    }
    /**
     * tabResId is a string resource id. Passing callback false skips the onExpandChanged(false)
     * report.
     */
    public void closeView(int tabResId, boolean callback) {
        if (mCallback != null && callback) {
            mCallback.onExpandChanged(false);
        }

        LogUtil.info("HomeSettingView:closeView:start="+panelLayout.getWidth());
        int start = panelLayout.getWidth();
        // The summary is coloured as selected unless the option's text equals the placeholder
        // string. The check compares resolved text, not resource ids.
        updateTextColor(summaryView, !getResources().getString(R.string.app_empty_placeholder).equals(getResources().getString(tabResId)));
        String summarySStr = getResources().getString(tabResId);

        // With default text set, a placeholder option shows that text and an unselected icon tint,
        // and any other option gets the selected tint. Without default text the icon tint is left
        // as it was.
        if (defaultTextResId > 0) {
            if (getResources().getString(R.string.app_empty_placeholder).equals(getResources().getString(tabResId))) {
                summarySStr = getResources().getString(defaultTextResId);
                icon.setColorFilter(getResources().getColor(useDarkTheme ? R.color.item_home_setting_panel_text_light : R.color.item_home_setting_panel_text_dark));
            } else {
                icon.setColorFilter(getResources().getColor(useDarkTheme ? R.color.item_home_setting_panel_text_selected_light : R.color.item_home_setting_panel_text_selected_dark));
            }
        }

        expandedBar.setVisibility(GONE);
        summaryView.setText(summarySStr);
        // The cast needs the panel's parent to be a FrameLayout, or it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panelLayout.getLayoutParams();
        // Collapsed, the panel has no side margins; openView sets 15dp on each side.
        layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 0f));
        layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 0f));
        panelLayout.setLayoutParams(layoutParams);
        summaryView.setVisibility(VISIBLE);
        title.setVisibility(GONE);
        tabContainer.setVisibility(GONE);
        ViewUtils.hide(indicatorLeft);
        ViewUtils.hide(indicatorRight);
    }

    public void openView() {

        if (mCallback != null) {
            mCallback.onExpandChanged(true);
        }

        int start = panelLayout.getWidth();
        LogUtil.info("HomeSettingView:openView:start="+panelLayout.getWidth());

        // Expanded, the panel fills the parent width, less 15dp on each side.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panelLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.setMarginStart(DensityUtil.dp2px(getContext(), 15f));
        layoutParams.setMarginEnd(DensityUtil.dp2px(getContext(), 15f));
        panelLayout.setLayoutParams(layoutParams);

        summaryView.setVisibility(GONE);
        tabContainer.setVisibility(VISIBLE);
        if (defaultTextResId > 0) {
            title.setVisibility(VISIBLE);
        }
        expandedBar.setVisibility(VISIBLE);
        // When expanded, the icon always takes the dark unselected colour, whatever the theme.
        icon.setColorFilter(getResources().getColor(R.color.item_home_setting_panel_text_dark));

        // Paging waits 500 ms, so the row just made visible can be laid out first. It still runs
        // if the row collapses within that time.
        scrollView.postDelayed(() -> {
            scrollToSelected();
        }, 500);
        if (!useDarkTheme) {
            ViewUtils.show(indicatorRight);
        }
        // The left shadow shows only when the selection is not the first option and the theme is
        // light.
        if (selectedIndex == 0 || useDarkTheme) {
            ViewUtils.hide(indicatorLeft);
        } else {
            ViewUtils.show(indicatorLeft);
        }
        panelLayout.getWidth();
        LogUtil.info("HomeSettingView:openView:start="+panelLayout.getWidth());
    }

    @Override
    public void onClick(View view) {
        // Each label's Integer tag, set in setData, is its index. Selection, onTabSelected and the
        // collapse happen only when mCallback is set.
        for (int i = 0; i < values.length; i ++) {
            if (i == (int) view.getTag()) {
                if (mCallback != null) {
                    if (i < values.length) {
                        selectedIndex = i;
                        mCallback.onTabSelected(selectedIndex);
                    }
                    closeViewWithTab(values[selectedIndex]);
                    break;
                }
            }
        }

        // Recolours every label so that only selectedIndex shows the selected colour.
        for (int i = 0; i < values.length; i++) {
            updateTextColor((TextView) tabContainer.getChildAt(i), i == selectedIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.debug("SettingPortView onInterceptTouchEvent:"+ev);
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtil.debug("SettingPortView onTouchEvent:"+ev);
        return super.onTouchEvent(ev);
    }

    /**
     * options must be non-empty, since options[defaultIndex] is read at the end. The index is
     * clamped: 3 options with defaultIndex 5 give 2, and -1 gives 0.
     */
    public void setData(int titleIcon, int defaultText, int titleTextResId, int[] options, int defaultIndex) {
        if (defaultIndex >= options.length) {
            defaultIndex = options.length - 1;
        }
        if (defaultIndex < 0) {
            defaultIndex = 0;
        }
        selectedIndex = defaultIndex;
        values = options;
        icon.setImageResource(titleIcon);
        defaultTextResId = defaultText;
        titleResId = titleTextResId;
        if (titleResId > 0) {
            title.setText(getResources().getString(titleTextResId));
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }

        tabContainer.removeAllViews();
        for (int i = 0; i < values.length; i ++) {
            // Labels are 55dp wide. In non-Chinese locales, a label longer than 8 characters gets
            // 10dp per character, so 12 characters give 120dp.
            int itemWidth = 55;
            if (!LocaleUtils.isChinese(getContext())) {
                String tabStr = getResources().getString(values[i]);
                if (tabStr.length() > 8) {
                    itemWidth = tabStr.length() * 10;
                }
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), itemWidth),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView itemView = new TextView(getContext());
            // onClick reads this tag to find the option index.
            itemView.setTag(i);
            itemView.setText(values[i]);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            updateTextColor(itemView, i == selectedIndex);
            itemView.setOnClickListener(this);
            itemView.setLayoutParams(layoutParams);
            itemView.setGravity(Gravity.CENTER);
            tabContainer.addView(itemView);
        }
        // Ends collapsed, with the chosen option as the summary, and reports
        // onExpandChanged(false) if a callback is set.
        closeViewWithTab(options[defaultIndex]);
    }

    /**
     * Picks one of four colours from theme and selection: selected or unselected, in a light or
     * dark variant.
     */
    public final void updateTextColor(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(getResources().getColor(useDarkTheme ? R.color.item_home_setting_panel_text_selected_light : R.color.item_home_setting_panel_text_selected_dark));
        } else {
            textView.setTextColor(getResources().getColor(useDarkTheme ? R.color.item_home_setting_panel_text_light : R.color.item_home_setting_panel_text_dark));
        }
    }

    public void setCallback(Callback2 callback) {
        mCallback = callback;
    }


    /**
     * Selects in code. It does nothing if either index has no label. It does not call
     * onTabSelected, but the collapse reports onExpandChanged(false).
     */
    public void setSelectIndex(int index){

        if(tabContainer == null) {
            return;
        }
        TextView selectedView = (TextView) tabContainer.getChildAt(selectedIndex);
        // closingView is the label being selected; selectedView is the one losing the selected
        // colour.
        TextView closingView = (TextView) tabContainer.getChildAt(index);

        if(selectedView == null || closingView == null){
            return;
        }

        updateTextColor(selectedView,false);
        updateTextColor(closingView, true);
        selectedIndex = index;
        closeViewWithTab(values[selectedIndex]);
        
    }
}
