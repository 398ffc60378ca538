/*
 * Landscape settings picker that shows an int array as a list of centred text items and reports
 * taps to an OnItemEventListener. setItems stores the array and populateItems rebuilds one
 * TextView per entry. Each item takes its view id from ITEM_IDS by position, and onClick maps a
 * tapped id back to that position. The selected item is drawn in one color and the rest in
 * another, and setSelectedIndex moves that color between two children. The entries are passed to
 * TextView.setText(int), so they act as string resource ids.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.LocaleUtils;
import unnamed.LogUtil;
import unnamed.ScreenUtil;
import unnamed.ViewUtils;

public class LayoutHomeSettingLandView extends LinearLayout implements View.OnClickListener {
    /* view ids given to the items, by position */
    private static final int[] ITEM_IDS = {
            R.id.tv_item0_x, R.id.tv_item1_x, R.id.tv_item2_x,
            R.id.tv_item3_x, R.id.tv_item4_x, R.id.tv_item5_x,
            R.id.tv_item6_x, R.id.tv_item7_x, R.id.tv_item8_x
    };

    public View rootLayout;
    public ImageView imgButton;
    public LinearLayout itemsLayout;
    public View scrollView;
    /**
     * Holds the caller's array itself, not a copy, so setItemValue also changes the caller's data.
     */
    public int[] dataList;
    public int selectedIndex = 0;
    public OnItemEventListener eventCallback;

    /**
     * Out-of-range positions are ignored and the view keeps its default id.
     */
    public final void setItemId(View v, int index) {
        if (index < 0 || index >= ITEM_IDS.length) return;
        v.setId(ITEM_IDS[index]);
    }

    /**
     * Linear search that returns -1 for any id not listed, including the image button's id.
     */
    public final int indexOfId(int viewId) {
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (ITEM_IDS[i] == viewId) {
                return i;
            }
        }
        return -1;
    }

    public LayoutHomeSettingLandView(Context context) {
        super(context);
        initView(context);
    }

    public LayoutHomeSettingLandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        rootLayout = LayoutInflater.from(context)
                .inflate(2131558554, this, false);
        removeAllViews();
        addView(rootLayout);

        imgButton = rootLayout.findViewById(R.id.iv_img_button);
        itemsLayout = rootLayout.findViewById(R.id.ll_items_layout);
        scrollView = rootLayout.findViewById(R.id.sv_scroll_view);

        imgButton.setOnClickListener(this);
    }

    /**
     * The width divisor is capped at 4, so with 6 items the screen width minus 52 dp is split four
     * ways. The result is logged and passed to populateItems, which lays items out with full-width
     * params.
     */
    public void setItems(int[] items, int selected) {
        this.selectedIndex = selected;
        this.dataList = items;

        int itemCount = items.length;
        if (itemCount > 4) itemCount = 4;

        int screenWidth = ScreenUtil.getWidth(this.getContext());
        int padding = DensityUtil.dpToPx(this.getContext(), 52.0F);
        int w = (screenWidth - padding) / itemCount;

        LogUtil.info("setItemsView:w=" + w + " ScrollViewWidth=" + scrollView.getMeasuredHeight() + " mDataList.length=" + this.dataList.length);
        populateItems(items, selected, w);
    }

    /**
     * Writes the value into dataList and shows it as a string resource in the child at the same
     * position. Each step is skipped only when the array or the layout is empty.
     */
    public void setItemValue(int index, int value) {
        if (this.dataList.length > 0) {
            this.dataList[index] = value;
        }
        if (this.itemsLayout.getChildCount() > 0) {
            TextView tv = (TextView) this.itemsLayout.getChildAt(index);
            tv.setText(value);
        }
    }

    /**
     * Clears all children and builds one per dataList entry, which setItems has just set to items.
     * Params -1 and -2 make each item full width with wrapped height, plus 20 dp above and below.
     */
    public void populateItems(int[] items, int selected, int w) {
        this.itemsLayout.removeAllViews();

        for (int i = 0; i < this.dataList.length; i++) {
            LayoutParams params = new LayoutParams(-1, -2);
            params.topMargin = ViewUtils.dp(20);
            params.bottomMargin = ViewUtils.dp(20);
            params.gravity = Gravity.CENTER;

            TextView tv = new TextView(this.getContext());
            setItemId(tv, i);
            tv.setText(this.dataList[i]);

            float nTextSize;
            // Unit 1 is sp: 13 sp when LocaleUtils reports a large font, 12 sp otherwise.
            if (LocaleUtils.isLargeFont(this.getContext())) {
                nTextSize = 13.0F;
            } else {
                nTextSize = 12.0F;
            }

            tv.setTextSize(1, nTextSize);
            updateItemColor(tv, i == this.selectedIndex);
            tv.setOnClickListener(this);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            this.itemsLayout.addView(tv);
        }
    }

    public final void updateItemColor(TextView tv, boolean selected) {
        if (selected) {
            tv.setTextColor(this.getResources().getColor(2131100414));
        } else {
            tv.setTextColor(this.getResources().getColor(2131100434));
        }
    }

    /**
     * Returns the item views in display order, with the image button last.
     */
    public View[] getRotationView() {
        int count = this.itemsLayout.getChildCount();
        List<View> list = new ArrayList();

        for (int i = 0; i < count; ++i) {
            list.add(this.itemsLayout.getChildAt(i));
        }

        list.add(this.imgButton);
        return list.toArray(new View[0]);
    }

    /**
     * Reports the view id, its position, and that position counted from the end. With 5 items,
     * tapping the second gives 1 and 3, and the image button gives -1 and 5.
     */
    @Override
    public void onClick(View v) {
        if (this.eventCallback != null) {
            int index = this.indexOfId(v.getId());
            this.eventCallback.onItemSelected(v.getId(), index, this.dataList.length - 1 - index);
        }
    }

    public void setImgBtn(int resId) {
        this.imgButton.setImageResource(resId);
    }

    public void setOnEventCallback(OnItemEventListener callback) {
        this.eventCallback = callback;
    }

    /**
     * Recolors the old selection as unselected and the new one as selected, then stores the new
     * index; both must be valid child positions.
     */
    public void setSelectedIndex(int index) {
        int itemSize = this.itemsLayout.getChildCount();
        LogUtil.info("setSelectedIndex:selectedIndex=" + index + " this.selectedIndex=" + this.selectedIndex + " itemsLayout\u3002size=" + itemSize);
        TextView prevTv = (TextView) this.itemsLayout.getChildAt(this.selectedIndex);
        TextView nextTv = (TextView) this.itemsLayout.getChildAt(index);

        updateItemColor(prevTv, false);
        updateItemColor(nextTv, true);

        this.selectedIndex = index;
    }

    public interface OnItemEventListener {
        void onItemSelected(int viewId, int index, int reversedIndex);
    }

}
