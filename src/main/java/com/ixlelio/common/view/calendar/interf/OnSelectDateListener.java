/*
 * Receives the selected CalendarDate, or an integer offset to another month.
 */
package com.ixlelio.common.view.calendar.interf;

import com.ixlelio.common.view.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);
    void onSelectOtherMonth(int offset);
}
