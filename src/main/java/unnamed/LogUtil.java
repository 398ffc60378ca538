/*
 * Thin wrappers over android.util.Log: every long-named or alias method calls one of the short
 * ones. The short ones pass the message through String.valueOf, so a null message is logged as the
 * text null.
 */
package unnamed;

import android.util.Log;

/**
 * App-wide logcat helper. Calls without a tag log under {@link #TAG}; the level names come in
 * short (d, i, v, e) and long (debug, info, verbose, error) forms.
 */
public class LogUtil {
    /**
     * Tag used by every overload that takes none, and by write.
     */
    public static final String TAG = "freeCamera";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * log, print, logWithTag and printWithTag all log at info level, not debug.
     */
    public static void log(String msg) {
        i(msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        i(tag, msg);
    }

    public static void printWithTag(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String msg) {
        i(msg);
    }

    /** Logs "key: value" under the app tag. */
    public static void logKeyValue(String key, String value) {
        // For key "sn" and value "A1" the line reads "sn: A1"; a null value shows as null through
        // string concatenation.
        i(key + ": " + value);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void verboseWithTag(String tag, String msg) {
        v(tag, msg);
    }

    /**
     * trace logs at verbose level, the lowest level offered here.
     */
    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /** Warning-level line under the app tag (errors worth keeping, such as a lost session). */
    public static void write(String msg) {
        // The only warning-level method; it always uses the app tag.
        Log.w(TAG, String.valueOf(msg));
    }
}
