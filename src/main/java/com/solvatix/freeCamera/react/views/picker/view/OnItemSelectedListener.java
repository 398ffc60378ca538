/*
 * Callback that receives the chosen item's text and its index.
 */
package com.solvatix.freeCamera.react.views.picker.view;

public interface OnItemSelectedListener {
  void onItemSelected(String item, int index);
}
