/*
 * Hosts one SinglePickerView and buffers its settings until picker data arrives. Before
 * setPickerData first runs, each prop setter writes its value into the PickerState held in state.
 * The first setPickerData marks state ready, creates and adds the child, gives it the data and
 * then replays the buffered values through applyState. After that, setters pass values straight to
 * the child, except zero sizes and colors and negative indexes, which are only stored in state.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableArray;

import unnamed.OnPickerSelectedListener;

public class PickerViewLayout extends LinearLayout {

  public PickerState state;

  public SinglePickerView singlePickerView;

  public final void initState() {
    state = new PickerState();
  }

  /**
   * Calls the public setters again with the buffered values. It relies on state.ready already
   * being true so the values reach the child, and setPickerData gives the child its data before
   * this runs. Values left at zero, such as a textSize that was never set, fall into the else
   * branch and only rewrite state, so the child keeps its own default. The default selectedIndex
   * of 0 is passed on to the child.
   */
  public final void applyState() {
    setIsLoop(state.isLoop);
    setSelectedListener(state.selectedListener);
    setSelectedIndex(state.selectedIndex);
    setTextColor(state.textColor);
    setTextSize(state.textSize);
    setRowHeight(state.rowHeight);
    setSelectedTextColor(state.selectedTextColor);
    setSelectedTextSize(state.selectedTextSize);
  }

  public void setIsLoop(boolean isLoop) {
    if (state.ready) {
      if (singlePickerView != null) singlePickerView.setIsLoop(isLoop);
    } else state.isLoop = isLoop;
  }

  public void setPickerData(ReadableArray arr) {
    state.ready = true;

    // The child is created once and reused when pickerData changes; the values buffered before
    // it existed are replayed once, so later data keeps the props set since.
    boolean created = singlePickerView == null;
    if (created) {
      singlePickerView = new SinglePickerView(getContext());
      addView(singlePickerView);
    }
    singlePickerView.setPickerData(arr);
    if (created) applyState();
  }

  public void setRowHeight(float height) {
    // Zero counts as unset here: after ready, setRowHeight(0) stores 0 in state and leaves the
    // child's current row height unchanged.
    if (state.ready && (height != 0)) {
      if (singlePickerView != null) singlePickerView.setRowHeight(height);
    } else state.rowHeight = height;
  }

  public void setSelectedIndex(int index) {
    // Indexes below 0, such as -1, are only stored in state, so they never reach the child.
    if (state.ready && (index > -1)) {
      if (singlePickerView != null) singlePickerView.setSelectedIndex(index);
    } else state.selectedIndex = index;
  }

  public void setSelectedListener(OnPickerSelectedListener listener) {
    if (state.ready) {
      if (singlePickerView != null) singlePickerView.setOnSelectedListener(listener);
    } else state.selectedListener = listener;
  }

  public void setSelectedTextColor(int color) {
    if (state.ready && (color != 0)) {
      if (singlePickerView != null) singlePickerView.setSelectedTextColor(color);
    } else state.selectedTextColor = color;
  }

  public void setSelectedTextSize(float size) {
    if (state.ready && (size != 0)) {
      if (singlePickerView != null) singlePickerView.setSelectedTextSize(size);
    } else state.selectedTextSize = size;
  }

  public void setTextColor(int color) {
    if (state.ready && (color != 0)) {
      if (singlePickerView != null) singlePickerView.setTextColor(color);
    } else state.textColor = color;
  }

  public void setTextSize(float size) {
    if (state.ready && (size != 0)) {
      if (singlePickerView != null) singlePickerView.setTextSize(size);
    } else state.textSize = size;
  }

  /**
   * Every constructor must create state, because each setter reads state.ready.
   */
  public PickerViewLayout(Context context) {
    super(context);
    initState();
  }

  public PickerViewLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initState();
  }

  public PickerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initState();
  }

  public final static class PickerState {

    public boolean isLoop = false;
    public float rowHeight = 0;
    public int selectedIndex;
    public boolean ready = false;

    public int textColor;
    public int selectedTextColor;
    public float textSize;
    public float selectedTextSize;
    public OnPickerSelectedListener selectedListener;

  }
}
