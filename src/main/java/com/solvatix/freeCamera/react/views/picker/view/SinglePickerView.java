/*
 * Wraps a single LoopView wheel in a horizontal LinearLayout and feeds it React Native array data
 * converted to strings. setPickerData must run first: it creates the wheel as child 0 (or reuses
 * one already there), selects position 0 and records a PickerItem of value and index. The styling
 * setters and setSelectedIndex then look up child 0 and do nothing if no LoopView is there yet.
 * Wheel selections replace the stored PickerItem and are passed to the registered
 * OnPickerSelectedListener.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;

import unnamed.OnPickerSelectedListener;
import unnamed.PickerItem;

public class SinglePickerView extends LinearLayout {

    /**
     * Last known selection; null until setPickerData runs, then replaced by setSelectedIndex or by
     * wheel selections.
     */
    public PickerItem selectedData;

    public OnPickerSelectedListener selectedListener;

    public SinglePickerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 设置显示的数据数组
     */
    private void setAloneData(ReadableArray data) {
        // The first entry seeds the initial selection below; an empty array selects nothing ("").
        final ArrayList<String> items = toStringList(data);
        // Reusing child 0 keeps one wheel across repeated data updates; a new LoopView is only
        // added at the end, after it has been configured.
        final View existingView = getChildAt(0);
        final LoopView loopView = existingView instanceof LoopView ? (LoopView) existingView : new LoopView(getContext());
        LayoutParams loopViewLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the wheel take the free width inside the horizontal layout.
        loopViewLp.weight = 1;
        loopView.setLayoutParams(loopViewLp);
        loopView.setItems(items);
        loopView.setSelectedPosition(0);
        // model
        PickerItem pickerModel = new PickerItem();
        pickerModel.setValue(loopView.getSelectedItem());
        // The value and index are read back from the LoopView after position 0 is set, so the
        // model matches what the wheel reports.
        pickerModel.setIndex(loopView.getSelectedIndex());
        selectedData = pickerModel;
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(String text, int selectedIndex) {
                // The stored selection is only refreshed while a listener is registered; with none
                // set, wheel changes leave selectedData as it was.
                if (selectedListener != null) {
                    PickerItem selectedData = new PickerItem();
                    selectedData.setValue(text);
                    selectedData.setIndex(selectedIndex);
                    SinglePickerView.this.selectedData = selectedData;
                    selectedListener.onSelected(SinglePickerView.this.selectedData);
                }
            }
        });

        // Added only when newly created, so a reused wheel is not attached twice.
        if (loopView != existingView) {
            addView(loopView);
        }
    }

    /**
     * Converts each entry to display text by its ReadableType, keeping the array's order and size;
     * an empty array gives an empty list.
     */
    public final ArrayList<String> toStringList(ReadableArray data) {
        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ReadableType readableType = data.getType(i);
            // Null, Map and Array entries keep this empty text, so every index still yields one
            // item.
            String text = "";
            switch (readableType) {
                case Number:
                    try {
                        // Numbers are shown in int form when they are whole ints (3 gives "3").
                        // The double form is used for fractional or out-of-range values.
                        double number = data.getDouble(i);
                        text = number == (int) number ? String.valueOf(data.getInt(i)) : String.valueOf(number);
                    } catch (Exception e) {
                        // Fallback when the int read fails, so the entry still shows its double
                        // form.
                        text = String.valueOf(data.getDouble(i));
                    }
                    break;
                case Boolean:
                    text = String.valueOf(data.getBoolean(i));
                    break;
                case String:
                    text = data.getString(i);
                    break;
            }
            stringList.add(text);
        }
        return stringList;
    }

    /**
     * Called by both constructors; fills the parent and lays children out side by side.
     */
    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SinglePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 获取选中数据
     */
    public PickerItem getSelectedData() {
        return selectedData;
    }

    /**
     * 仅自身高度
     */
    public int getViewHeight() {
        // Returns 0 before setPickerData has created the wheel.
        final View loopView = this.getChildAt(0);
        if (loopView instanceof LoopView) {
            return ((LoopView) loopView).getViewHeight();
        }
        return 0;
    }

    /**
     * 设置是否循环
     */
    public void setIsLoop(boolean isLoop) {
        // Like the other styling setters, this is a no-op until setPickerData has added the wheel,
        // so call order matters.
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setIsLoop(isLoop);
            }
        }
    }

    /**
     * 设置选择事件监听
     */
    public void setOnSelectedListener(OnPickerSelectedListener listener) {
        // Stored for later wheel selections; setting it does not fire for the current selection.
        this.selectedListener = listener;
    }

    /**
     * Replaces the wheel's items and resets the selection to the first one.
     */
    public void setPickerData(ReadableArray data) {
        setAloneData(data);
    }

    /**
     * 设置数据项高度
     */
    public void setRowHeight(float rowHeight) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setRowHeight(rowHeight);
            }
        }
    }

    /**
     * 设置选择项
     */
    public void setSelectedIndex(int index) {
        final View loopView = this.getChildAt(0);
        if (loopView instanceof LoopView) {
            // Out-of-range indexes are ignored and the previous selection stays.
            if (((LoopView) loopView).isValidPosition(index)) {
                ((LoopView) loopView).setSelectedPosition(index);
                PickerItem selectedData = new PickerItem();
                // The value comes from the item text at the requested index, while the index is
                // read back from the wheel; the listener is not called here.
                selectedData.setValue(((LoopView) loopView).getItemText(index));
                selectedData.setIndex(((LoopView) loopView).getSelectedIndex());
                this.selectedData = selectedData;
            }
        }
    }

    /**
     * 设置选中项文字颜色
     */
    public void setSelectedTextColor(int color) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setSelectedTextColor(color);
            }
        }
    }

    /**
     * 设置选中项文字大小
     */
    public void setSelectedTextSize(float size) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setSelectedTextSize(size);
            }
        }
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setTextColor(color);
            }
        }
    }

    /**
     * 设置文字省略长度
     */
    public void setTextEllipsisLen(int length) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setTextEllipsisLen(length);
            }
        }
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float size) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setTextSize(size);
            }
        }
    }

    /**
     * 设置字体
     */
    public void setTypeface(Typeface typeFace) {
        if (this.getChildCount() > 0) {
            final View loopView = this.getChildAt(0);
            if (loopView instanceof LoopView) {
                ((LoopView) loopView).setTypeface(typeFace);
            }
        }
    }
}
