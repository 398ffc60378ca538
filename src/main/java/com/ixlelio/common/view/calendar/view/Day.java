/*
 * Pairs a date with its cell position in a month grid. The row and column are stored as given,
 * with no range check.
 */
package com.ixlelio.common.view.calendar.view;

import com.ixlelio.common.view.calendar.model.CalendarDate;

/** One cell of a month calendar: its date and its row / column in the month grid. */
public class Day {
    public CalendarDate date;
    public int posRow;
    public int posCol;

    public Day(CalendarDate date, int posRow, int posCol) {
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }
}
