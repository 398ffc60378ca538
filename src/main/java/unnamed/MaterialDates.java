/*
 * Formats epoch-millisecond dates and date ranges into display strings and picker accessibility
 * descriptions. Several helpers choose a style by comparing the date's year, read from a UTC
 * calendar, with today's year from LocaleCalendars: the current year gets a full date and other
 * years a numeric one. Each locale formatter takes a LocaleCalendars format on API N and above and
 * its legacy variant below that. The default-locale wrappers pass Locale.getDefault() to the
 * matching For variant.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.android.material.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utilities for formatting or churning dates.
 */
public class MaterialDates {

  /**
   * Formats a range of dates with the default formatting.
   *
   * @see #formatRangeWith(Long, Long, SimpleDateFormat)
   */
  public static Pair<String, String> formatRange(@Nullable Long startDateMillis, @Nullable Long endDateMillis) {
    return formatRangeWith(startDateMillis, endDateMillis, null);
  }

  /**
   * When both ends are present and no custom format is given, the style depends on the years. A
   * range within the current year gives two full dates, and a range that crosses years gives two
   * numeric dates. A range from March to May of a past year gives a full start date and a numeric
   * end date.
   */
  public static Pair<String, String> formatRangeWith(@Nullable Long startDateMillis, @Nullable Long endDateMillis, @Nullable SimpleDateFormat simpleDateFormat) {
    // A missing end stays null in the pair, and the present end is formatted alone through
    // formatDateWith, which checks only its own year against today.
    if (startDateMillis == null && endDateMillis == null) {
      return Pair.create(null, null);
    } else if (startDateMillis == null) {
      return Pair.create(null, formatDateWith(endDateMillis, simpleDateFormat));
    } else if (endDateMillis == null) {
      return Pair.create(formatDateWith(startDateMillis, simpleDateFormat), null);
    }

    Calendar today = LocaleCalendars.today();
    // Both ends are read in UTC calendars so that their years can be compared with each other and
    // with today's year.
    Calendar startCalendar = LocaleCalendars.utcCalendar();
    startCalendar.setTimeInMillis(startDateMillis);

    Calendar endCalendar = LocaleCalendars.utcCalendar();
    endCalendar.setTimeInMillis(endDateMillis);

    String formattedStartDate;
    String formattedEndDate;
    // A supplied format overrides all the year rules and is applied to both ends.
    if (simpleDateFormat != null) {
      Date startDate = new Date(startDateMillis);
      Date endDate = new Date(endDateMillis);
      formattedStartDate = simpleDateFormat.format(startDate);
      formattedEndDate = simpleDateFormat.format(endDate);
    } else if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
      if (startCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
        formattedStartDate = formatFullDate(startDateMillis);
        formattedEndDate = formatFullDate(endDateMillis);
      } else {
        formattedStartDate = formatFullDate(startDateMillis);
        formattedEndDate = formatDateNumeric(endDateMillis);
      }
    } else {
      formattedStartDate = formatDateNumeric(startDateMillis);
      formattedEndDate = formatDateNumeric(endDateMillis);
    }
    return Pair.create(formattedStartDate, formattedEndDate);
  }

  /**
   * @return The string representation of a date, using the default formatting.
   */

  public static String formatDate(long timeInMillis) {
    return formatDateWith(timeInMillis, null);
  }

  /**
   * Use a custom SimpleDateFormat or the default formatting as appropriate to the locale.
   *
   * @return The chosen string representation of a date which is appropriate for the current locale.
   */
  public static String formatDateWith(long timeInMillis, @Nullable SimpleDateFormat simpleDateFormat) {
    // A custom format wins; otherwise a date in the current year gets the full date and a date in
    // any other year gets the numeric form.
    if (simpleDateFormat != null) {
      return simpleDateFormat.format(new Date(timeInMillis));
    } else if (isSameYear(timeInMillis)) {
      return formatFullDate(timeInMillis);
    } else {
      return formatDateNumeric(timeInMillis);
    }
  }

  /**
   * Wraps the short date in string templates: the today template first, then the start template,
   * or else the end template. Start takes precedence when both flags are set, so isToday with
   * isStart gives the start template around the today template around the date.
   */
  public static String getDayDescription(Context context, long timeInMillis, boolean isToday, boolean isStart, boolean isEnd) {
    String description = formatShortDate(timeInMillis);
    if (isToday) {
      description = String.format(context.getString(R.string.mtrl_picker_today_description), description);
    }
    if (isStart) {
      return String.format(context.getString(R.string.mtrl_picker_start_date_description), description);
    } else if (isEnd) {
      return String.format(context.getString(R.string.mtrl_picker_end_date_description), description);
    } else {
      return description;
    }
  }

  /**
   * Formats the date with the full date format of the default locale.
   *
   * @see #formatFullDateFor(long, Locale)
   */

  public static String formatFullDate(long timeInMillis) {
    return formatFullDateFor(timeInMillis, java.util.Locale.getDefault());
  }

  /**
   * @see #formatFullDate(long)
   */
  public static String formatFullDateFor(long timeInMillis, java.util.Locale locale) {
    // API level N and above use the LocaleCalendars full date format; older levels use its legacy
    // variant.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      return LocaleCalendars.fullDateFormat(locale).format(new Date(timeInMillis));
    } else {
      return LocaleCalendars.legacyFullDateFormat(locale).format(new Date(timeInMillis));
    }
  }

  /**
   * @see #formatMonthYearFor(long, Locale)
   */
  public static String formatMonthYear(long timeInMillis) {
    return formatMonthYearFor(timeInMillis, java.util.Locale.getDefault());
  }

  public static String formatMonthYearFor(long timeInMillis, java.util.Locale locale) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      return LocaleCalendars.monthYearFormat(locale).format(new Date(timeInMillis));
    } else {
      return LocaleCalendars.legacyMonthYearFormat(locale).format(new Date(timeInMillis));
    }
  }

  /**
   * Formats the date as day and month.
   */
  public static String formatShortDate(long timeInMillis) {
    String formattedDate;
    // Both branches call formatDayMonth, so the result is the day-and-month form whatever the
    // year.
    if (isSameYear(timeInMillis)) {
      formattedDate = formatDayMonth(timeInMillis);
    } else {
      formattedDate = formatDayMonth(timeInMillis);
    }
    return formattedDate;
  }


  /**
   * For use in accessibility situations, if the switchYear button has to communicate a numeric year.
   */
  public static String getNavigateToYearDescription(Context context, int year) {
    // The current year uses its own description template; both templates receive the year as a
    // format argument.
    Calendar today = LocaleCalendars.today();
    if (today.get(Calendar.YEAR) == year) {
      return String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), year);
    } else {
      return String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), year);
    }
  }

  /**
   * @return time string
   */
  public static String formatDateTime(long timeInMillis) {
    // Delegates to Android's DateUtils.formatDateTime with a fixed flag value and no Context.
    return DateUtils.formatDateTime(null, timeInMillis, 8228);
  }

  /**
   * @return The default string
   */
  public static String formatDateNumeric(long timeInMillis) {
    return formatDateNumericFor(timeInMillis, java.util.Locale.getDefault());
  }

  public static String formatDateNumericFor(long timeInMillis, java.util.Locale locale) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      return LocaleCalendars.numericDateFormat(locale).format(new Date(timeInMillis));
    } else {
      return LocaleCalendars.legacyNumericDateFormat(locale).format(new Date(timeInMillis));
    }
  }

  /**
   * @see #formatDayMonthFor(long, java.util.Locale)
   */

  public static String formatDayMonth(long timeInMillis) {
    return formatDayMonthFor(timeInMillis, java.util.Locale.getDefault());
  }

  public static String formatDayMonthFor(long timeInMillis, Locale locale) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return LocaleCalendars.dayMonthFormat(locale).format(new Date(timeInMillis));
    } else {
      return LocaleCalendars.legacyDayMonthFormat(locale).format(new Date(timeInMillis));
    }
  }

  /**
   * Whether the date falls in the current year.
   */
  public static boolean isSameYear(long timeInMillis) {
    // Only the YEAR fields are compared, so any time in the same calendar year as today returns
    // true.
    Calendar today = LocaleCalendars.today();
    Calendar selectedDay = LocaleCalendars.utcCalendar();
    selectedDay.setTimeInMillis(timeInMillis);
    return today.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR);
  }
}
