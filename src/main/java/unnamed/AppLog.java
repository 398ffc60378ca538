/*
 * Static logging facade over Android Log. The many log, info, print and debug variants are aliases
 * for Log.i or Log.d with the default tag or a given one. write() also appends a timestamped line
 * to a per-day file, but only once init() has set logDir; before that it goes to logcat alone.
 * prepareLogDir and writeLog let other code put traces into sub-directories of the same directory,
 * and isFileLogEnabled tells it whether that applies.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every level goes to logcat; write() also appends to the day's file under the log
 * directory that init() sets. Debug-only output (overlays, frame and connection files) follows
 * {@link com.ixlelio.common.BuildConfig#isDebug}.
 */
public class AppLog {
    public static final String TAG = "AppLog";
    /**
     * Copied from the build flag at class initialization and never changed afterwards.
     */
    private static boolean debug = com.ixlelio.common.BuildConfig.isDebug;
    /**
     * Null until init() runs, which makes every file-writing path a no-op.
     */
    private static File logDir;

    /** Sets the log directory: the app's external files "log" dir, else files/log. */
    public static void init(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, so internal
        // files are used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        logDir = new File(base, "log");
        // mkdirs does nothing when the directory already exists.
        logDir.mkdirs();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    /** Whether debug files (frames, connection traces) are written: debug on and init() done. */
    public static boolean isFileLogEnabled() {
        return debug && logDir != null;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        log(msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void write(String msg) {
        write(TAG, msg);
    }

    /** Logs and appends "time tag: msg" to app-yyyy-MM-dd.txt in the log directory. */
    public static void write(String tag, String msg) {
        log(tag, msg);
        if (logDir != null) {
            // The date is taken on each call, so lines written after local midnight go to the next
            // day's file.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            writeLog(tag, msg, logDir.getPath(), "app-" + day + ".txt");
        }
    }

    /** The sub-directory of the log directory (created), or null before init(). */
    public static String prepareLogDir(String name) {
        // Before init() this returns null, which writeLog then treats as nothing to do.
        if (logDir == null) {
            return null;
        }
        File dir = new File(logDir, name);
        dir.mkdirs();
        return dir.getPath();
    }

    /** Appends one timestamped line to dir/fileName; does nothing without a directory. */
    public static void writeLog(String tag, String msg, String dir, String fileName) {
        if (dir == null) {
            return;
        }
        // The timestamp is formatted before taking the lock.
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        // The class lock keeps lines from different threads from interleaving within the file.
        synchronized (AppLog.class) {
            // Opened in append mode and closed after each line, so no file handle is kept between
            // calls.
            try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
                writer.write(time + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                // Failures are only logged, so a file write error never reaches the caller.
                Log.w(TAG, "writeLog " + fileName + ": " + e);
            }
        }
    }
}
