/*
 * Turns album item times into "yyyy-MM-dd" and "HH:mm(:ss)" text in the phone's default time zone,
 * accepting either seconds or milliseconds. It keeps one shared instance, and each call builds its
 * own SimpleDateFormat because that class is not thread-safe.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of album items. Times below 10^11 are taken as seconds (camera timestamps, e.g. an item's
 * st), larger ones as milliseconds (the phone clock), so both compare on the same day.
 */
public class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    private static Date toDate(long time) {
        // Example: 5000 is below 10^11 and becomes 5,000,000 ms, while 200,000,000,000 is already
        // read as milliseconds.
        return new Date(time < 100000000000L ? time * 1000 : time);
    }

    /** {"yyyy-MM-dd", "HH:mm:ss"}. */
    public String[] splitDateTime(long time) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(toDate(time));
        // The pattern has exactly one space, so the split always gives two parts: the date and the
        // time.
        return text.split(" ");
    }

    /** {"yyyy-MM-dd", "HH:mm"}: the date of an album section and its time of day. */
    public String[] formatDateParts(long time) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(toDate(time));
        return text.split(" ");
    }

    /** "yyyy-MM-dd HH:mm:ss" of an item's time. */
    public String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(toDate(time));
    }
}
