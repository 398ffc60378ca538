/*
 * A parcelable day of the event calendar strip. The date is fixed at construction, the event and
 * selection flags are set later, and all five fields survive parcelling.
 */
package com.ixlelio.common.view.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One day of the event calendar strip: its date, whether it has events, whether it is chosen. */
public class CalendarBean implements Parcelable {
    public int year;
    public int month;
    public int day;
    public boolean isEvent;
    public boolean isSelect;

    public CalendarBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Must read in exactly the order writeToParcel writes: year, month, day, then the two flags as
     * bytes.
     */
    protected CalendarBean(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isEvent = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (isEvent ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    /**
     * Lets Android recreate beans, and arrays of them, from a Parcel.
     */
    public static final Creator<CalendarBean> CREATOR = new Creator<CalendarBean>() {
        @Override
        public CalendarBean createFromParcel(Parcel in) {
            return new CalendarBean(in);
        }

        @Override
        public CalendarBean[] newArray(int size) {
            return new CalendarBean[size];
        }
    };
}
