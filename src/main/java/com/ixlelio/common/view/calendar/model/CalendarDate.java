/*
 * Holds a year, month and day chosen in the month calendar, stored as given with no range checks.
 */
package com.ixlelio.common.view.calendar.model;

/** A date chosen in the month calendar. */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
