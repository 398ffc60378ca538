/*
 * Formats the date and time texts of the players and previews. formatDateTime delegates to
 * DateFormatter through a shared instance, format prints a full timestamp, and formatTime prints a
 * play position.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date and time texts of the players and previews. */
public class TimeFormatter {
    private static final TimeFormatter INSTANCE = new TimeFormatter();

    public static TimeFormatter getInstance() {
        return INSTANCE;
    }

    /** {"yyyy-MM-dd", "HH:mm:ss"} of a time in seconds or milliseconds. */
    public String[] formatDateTime(long time) {
        return DateFormatter.getInstance().splitDateTime(time);
    }

    /** "yyyy-MM-dd HH:mm:ss" of a timestamp in milliseconds (a frame's time). */
    public static String format(long millis) {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe;
        // Locale.US keeps ASCII digits, and the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long millis) {
        // Integer division drops the leftover milliseconds. Example: 3725000 ms is 3725 s, giving
        // h=1, m=2, s=5, so "1:02:05"; 65000 ms gives "01:05".
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // The hour field is shown only from one hour on, and without zero padding.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
