/*
 * Callback pair for updating or cancelling a selection state.
 */
package com.ixlelio.common.view.calendar.interf;

public interface OnAdapterSelectListener {
    void updateSelectState();
    void cancelSelectState();
}
