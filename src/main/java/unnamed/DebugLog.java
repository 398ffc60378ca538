/*
 * Formats log messages together with exception text. The WithException variants pass formatMessage
 * output to the plain methods. formatMessage asks getStackTraceText for the exception text, which
 * searches the cause chain for UnknownHostException and reads the shared includeStackTrace flag to
 * choose between a full trace and a bare message.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.net.UnknownHostException;

import org.checkerframework.dataflow.qual.Pure;

/**
 * Logging helpers. The plain log methods write nothing; the helpers format messages and
 * exception text.
 */
public final class DebugLog {

    /**
     * Global switch read by getStackTraceText: when false, only the throwable's message is
     * returned instead of the full trace.
     */
    public static boolean includeStackTrace = true;

    @Pure
    public static String formatMessage(String message, @Nullable Throwable exception) {
        String stackText = getStackTraceText(exception);
        if (!TextUtils.isEmpty(stackText)) {
            // Indents each trace line by two spaces under the message and ends with a newline. For
            // example, message "x" with trace "A\nB" becomes "x\n  A\n  B\n". This step is skipped
            // when the text is null or empty.
            message += "\n  " + stackText.replace("\n", "\n  ") + '\n';
        }
        return message;
    }

    @Pure
    public static void logVerbose(String tag, String message) {
    }

    @Pure
    public static void logInfo(String tag, String message) {
    }

    @Pure
    public static void logDebug(String tag, String message) {
    }

    @Pure
    public static void logDebugWithException(
            String tag, String message, @Nullable Throwable exception) {
        logDebug(tag, formatMessage(message, exception));
    }

    @Pure
    public static void logWarning(String tag, String message) {
    }

    @Pure
    public static void logWarningWithException(
            String tag, String message, @Nullable Throwable exception) {
        logWarning(tag, formatMessage(message, exception));
    }

    @Pure
    @Nullable
    public static String getStackTraceText(@Nullable Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        // Checked before the flag, so a network failure anywhere in the cause chain yields a short
        // fixed text rather than a trace.
        if (isUnknownHostException(throwable)) {
            return "UnknownHostException (no network)";
        }

        if (!includeStackTrace) {
            return throwable.getMessage();
        }

        // Trims surrounding whitespace and replaces each tab with four spaces.
        return Log.getStackTraceString(throwable).trim().replace("\t", "    ");
    }

    @Pure
    public static boolean isUnknownHostException(@Nullable Throwable throwable) {
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }
}
