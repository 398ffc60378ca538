/*
 * Builds the days of the event calendar strip and formats a day as the server's date key.
 */
package com.ixlelio.common.view.calendar;

import com.ixlelio.common.view.calendar.model.CalendarBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Dates of the event calendar strip. */
public class Utils {

    /** The last count days, oldest first, today last. */
    public static List<CalendarBean> getOldCalendarDate(int count) {
        List<CalendarBean> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Steps back count minus one days, so the loop ends on today. A count of 3 yields two days
        // ago, yesterday and today; a count of zero or less gives an empty list.
        calendar.add(Calendar.DAY_OF_MONTH, -(count - 1));
        for (int i = 0; i < count; i++) {
            // Calendar.MONTH starts at 0, so 1 is added to give months 1 to 12.
            days.add(new CalendarBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The day as the server writes event dates: "yyyy-MM-dd". */
    public static String getToCalendarDate(CalendarBean bean) {
        // Zero-padded; for example, year 5, month 3, day 7 gives "0005-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", bean.year, bean.month, bean.day);
    }
}
