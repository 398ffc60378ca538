/*
 * Callback that is handed a ReturnData for a selection.
 */
package com.solvatix.freeCamera.react.views.picker.view;

public interface OnSelectedListener {
  void onSelected(ReturnData selectedData);
}
