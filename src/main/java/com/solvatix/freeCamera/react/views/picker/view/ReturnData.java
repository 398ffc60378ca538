/*
 * Carries one picker result from its setters to its getters; value stays null and index stays 0
 * until they are set.
 */
package com.solvatix.freeCamera.react.views.picker.view;

/**
 * A picker selection: the chosen row's text and index (PickerItem and PickerSelectEvent are it too).
 */
public class ReturnData {
    private String value;
    private int index;

    public void setValue(String value) {
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSelectedValue() {
        return value;
    }

    public int getSelectedIndex() {
        return index;
    }
}
