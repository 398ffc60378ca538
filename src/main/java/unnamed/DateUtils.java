/*
 * Static helpers that turn millisecond, microsecond and second counts into clock-style text, and
 * timestamps into formatted dates or weekday names; each formatter is built per call with the
 * default locale.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 格式化今天的日期
     *
     * @param format 格式化方式
     * @return 结果
     */
    public static String formatNow(String format) {
        long time = System.currentTimeMillis();
        return formatDate(time, format);
    }

    /**
     * 毫秒转换分秒
     *
     * @param millis 毫秒
     * @return 分秒
     */
    public static String formatDurationMillis(int millis) {
        // Minutes are neither padded nor capped: 65000 ms gives 65 s and s 5, so the result is
        // 1:05, while 725000 ms gives 12:05.
        int second = millis / 1000;
        int s = second % 60;
        if (s < 10) {
            return second / 60 + ":" + "0" + second % 60;
        } else {
            return second / 60 + ":" + second % 60;
        }
    }


    public static String formatMicros(long micros) {
        // Dividing by 1e6 gives a double that the cast truncates, so partial seconds are dropped;
        // 3725000000 us becomes 3725 s, then hh 1, mm 2, ss 5, giving 01:02:05.
        int second = (int) (micros / 1e6);
        int hh = second / 3600;
        int mm = (second - hh * 3600) / 60;
        int ss = second % 60;

        String str;
        if (hh > 0) {
            str = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            str = String.format("%02d:%02d", mm, ss);
        }
        return str;
    }

    public static String formatMicrosWithLog(long micros) {
        // Same arithmetic as formatMicros but kept in long, with the parts logged before
        // formatting.
        long second = (long) (micros / 1e6);
        long hh = second / 3600;
        long mm = (second - hh * 3600) / 60;
        long ss = second % 60;
        LogUtil.log("onProgressChanged:" + "hh:" + hh + "second:" + second + "mm:" + mm + "ss:" + ss + "us:" + micros);
        String str;
        if (hh > 0) {
            str = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            str = String.format("%02d:%02d", mm, ss);
        }
        return str;
    }

    /**
     * 时间戳转换日期
     *
     * @param time   时间戳
     * @param format 格式化方式
     * @return 结果
     */
    public static String formatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format,
                Locale.getDefault());
        // A value with exactly 10 decimal digits is taken as seconds and scaled to milliseconds;
        // 13-digit millisecond values pass through unchanged.
        if (String.valueOf(time).length() == 10) {
            time = time * 1000L;
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * 秒转分秒
     *
     * @param second 秒
     * @return 分秒
     */
    public static String formatDuration(int second) {
        // 小于等于0的直接不转换
        if (second <= 0) {
            return "00:00";
        }
        int minute = second / 60;
        if (minute < 60) {
            int s = second % 60;
            return (padTwoDigits(minute) + ":" + padTwoDigits(s));
        }
        int h = minute / 60;
        if (h > 99) {
            return "99:59:59";
        }
        minute = minute % 60;
        // 3725 s gives minute 62, h 1, minute 2 after the modulo, and 3725 - 3720 leaves 5
        // seconds, so the text is 01:02:05.
        return padTwoDigits(h) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second - (h * 3600 + minute * 60));
    }


    public static String padTwoDigits(int x) {
        // Only 0 to 9 get a leading zero, so 7 gives 07, while 123 or a negative value comes back
        // as plain digits.
        if (x >= 0 && x < 10) {
            return "0" + Integer.toString(x);
        }
        return x + "";
    }


    /** The weekday of a calendar day (month 1-12), shown beside the day in the event headers. */
    public static String formatWeekday(int year, int month, int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; the pattern EEEE yields the full
        // weekday name in the default locale.
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
    }
}
