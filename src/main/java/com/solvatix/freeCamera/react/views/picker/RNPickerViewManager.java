/*
 * Exposes PickerViewLayout to React Native as "RCTPickerView", passing each JS prop to the
 * matching layout setter and sending selections back to JS. Setting pickerData also installs a
 * listener. When the native picker reports a selection, that listener goes through
 * dispatchNativeEvent and onReceiveNativeEvent to emit a bubbling "onPickerSelect" event. The
 * event carries the selected value and index and is addressed by the view's React tag.
 */
package com.solvatix.freeCamera.react.views.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.solvatix.freeCamera.react.views.picker.view.PickerViewLayout;

import java.util.Map;

import unnamed.OnPickerSelectedListener;
import unnamed.PickerSelectEvent;

public class RNPickerViewManager extends SimpleViewManager<PickerViewLayout> {

  /**
   * dispatch native picker selection event to RN
   *
   * @param managerObj manager instance
   * @param context view context
   * @param viewId ReactView id
   * @param event PickerSelectEvent instance
   */
  public static void dispatchNativeEvent(
      RNPickerViewManager managerObj,
      Context context,
      int viewId,
      PickerSelectEvent event) {
    // Static entry point that only hands off to the instance, so code holding a manager reference
    // can reach the private event sender.
    managerObj.onReceiveNativeEvent(context, viewId, event);
  }

  /**
   * Send the native picker selection to RN as a bubbling "onPickerSelect" event
   *
   * @param context ReactContext instance
   * @param viewId ReactView id
   * @param event PickerSelectEvent
   */
  private void onReceiveNativeEvent(Context context, int viewId, PickerSelectEvent event) {
    // The JS handler receives an object with selectedValue and selectedIndex. The cast below holds
    // for views made by createViewInstance, because their context is a ThemedReactContext, which
    // is a ReactContext subclass.
    WritableMap selectedEvent = Arguments.createMap();
    selectedEvent.putString("selectedValue", event.getSelectedValue());
    selectedEvent.putInt("selectedIndex", event.getSelectedIndex());

    ((ReactContext) context)
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(viewId, "onPickerSelect", selectedEvent);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    // Maps the native event name to its bubbled registration name, so an onPickerSelect prop on
    // the JS component receives the events sent in onReceiveNativeEvent.
    return MapBuilder.builder()
        .put(
            "onPickerSelect", // represent event name
            MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPickerSelect")))
        .build();
  }

  @NonNull
  @Override
  public String getName() {
    return "RCTPickerView";
  }

  @ReactProp(name = "pickerData")
  public void setData(PickerViewLayout layout, ReadableArray arr) {
    layout.setPickerData(arr);
    // Every pickerData update installs a new listener that replaces the previous one. The listener
    // reads the layout's id when a selection happens, so the event targets the view's current
    // React tag.
    layout.setSelectedListener(
        new OnPickerSelectedListener() {
          @Override
          public void onSelected(PickerSelectEvent event) {
            dispatchNativeEvent(RNPickerViewManager.this, layout.getContext(), layout.getId(), event);
          }
        });
  }

  @ReactProp(name = "fontColor")
  public void setFontColor(PickerViewLayout layout, String color) {
    // Only non-empty strings starting with '#' are parsed, so "red" or "" are ignored and the
    // color stays as it was. A malformed value such as "#12" makes Color.parseColor throw
    // IllegalArgumentException.
    if (!(TextUtils.isEmpty(color) || !color.startsWith("#")))
      layout.setTextColor(Color.parseColor(color));
  }

  @ReactProp(name = "fontSize")
  public void setFontSize(PickerViewLayout layout, float size) {
    layout.setTextSize(size);
  }

  @ReactProp(name = "isLoop")
  public void setIsLoop(PickerViewLayout layout, boolean isLoop) {
    layout.setIsLoop(isLoop);
  }

  @ReactProp(name = "rowHeight")
  public void setRowHeight(PickerViewLayout layout, float height) {
    layout.setRowHeight(height);
  }

  @ReactProp(name = "selectedFontColor")
  public void setSelectedFontColor(PickerViewLayout layout, String color) {
    // Same filter as fontColor, applied to the highlighted row's color.
    if (!(TextUtils.isEmpty(color) || !color.startsWith("#")))
      layout.setSelectedTextColor(Color.parseColor(color));
  }

  @ReactProp(name = "selectedFontSize")
  public void setSelectedFontSize(PickerViewLayout layout, float size) {
    layout.setSelectedTextSize(size);
  }

  @ReactProp(name = "selectedIndex")
  public void setSelectedIndex(PickerViewLayout layout, int index) {
    layout.setSelectedIndex(index);
  }

  @NonNull
  @Override
  public PickerViewLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new PickerViewLayout(reactContext);
  }
}
