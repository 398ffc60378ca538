/*
 * Converts React Native bridge arrays into plain Java arrays for the picker: a four-slot color,
 * integer selected indexes, and selected values rendered as strings. Each method walks the array
 * once by index and returns a new array.
 */
package com.solvatix.freeCamera.react.views.picker.util;

import com.facebook.react.bridge.ReadableArray;

public class PickerUtil {
  /**
   * Slots 0 to 2 take integers as given, and slot 3 scales a 0..1 fraction to 0..255 by
   * truncation, e.g. 0.5 becomes 127. Entries past index 3 are ignored, and missing entries stay
   * 0.
   */
  public static int[] getColor(ReadableArray readableArray) {
    int[] color = new int[4];
    for (int i = 0; i < readableArray.size(); i++) {
      switch (i) {
        case 0:
        case 1:
        case 2:
          color[i] = readableArray.getInt(i);
          break;
        case 3: //透明度
          color[i] = (int) (readableArray.getDouble(i) * 255);
          break;
      }
    }
    return color;
  }

  public static int[] getSelectedIndex(ReadableArray readableArray) {
    int[] selectedIndex = new int[readableArray.size()];
    for (int i = 0; i < readableArray.size(); i++) {
      selectedIndex[i] = readableArray.getInt(i);
    }
    return selectedIndex;
  }

  public static String[] getSelectedValue(ReadableArray readableArray) {
    String[] selectedValue = new String[readableArray.size()];
    // This is not reset for each element, so an element of any other type, such as null, repeats
    // the previous element's text.
    String readableValue = "";
    for (int i = 0; i < readableArray.size(); i++) {
      switch (readableArray.getType(i).name()) {
        case "Number":
          try {
            // Integral numbers keep their integer text. Other numbers use the double's text.
            double number = readableArray.getDouble(i);
            // For example, 3.0 yields "3" rather than "3.0", and 2.5 yields "2.5".
            readableValue =
                number == Math.rint(number)
                    ? String.valueOf((int) number)
                    : String.valueOf(number);
          } catch (Exception e) {
            readableValue = String.valueOf(readableArray.getDouble(i));
          }
          break;
        case "String":
          readableValue = readableArray.getString(i);
          break;
        case "Boolean":
          readableValue = String.valueOf(readableArray.getBoolean(i));
          break;
      }
      selectedValue[i] = readableValue;
    }
    return selectedValue;
  }
}
