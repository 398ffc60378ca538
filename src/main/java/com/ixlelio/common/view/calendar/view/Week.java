/*
 * One calendar row: its row index plus seven Day slots, which stay null until filled or replaced
 * by setDays.
 */
package com.ixlelio.common.view.calendar.view;

public class Week {
    public int row;
    public Day[] days = new Day[7];

    public Week(int row) {
        this.row = row;
    }

    public Day[] getDays() {
        return days;
    }

    public int getRow() {
        return row;
    }

    public void setDays(Day[] days) {
        this.days = days;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
