/*
 * Builds Systrace log entries. A named entry collects "key: value" strings and, on flush, begins a
 * trace section under its stored long, appending the values to the name only when verbose is on. A
 * stamped entry ignores every value and, on flush, ends the section for its stored long. The add
 * methods return the entry itself, so calls can be chained before flush.
 */
package unnamed;

import com.facebook.systrace.Systrace;

import java.util.ArrayList;
import java.util.List;

public final class LogEntryFactory {

    /**
     * Global switch. When it is false, values are still collected but left out of the section
     * name. It is a boxed Boolean, so a null value would throw on unboxing in flush.
     */
    public static Boolean verbose = false;


    public static class NoOpLogEntry extends LogEntry {

        public long time;

        public NoOpLogEntry(long time) {
            this.time = time;
        }

        @Override
        public LogEntry addObject(String key, Object value) {
            return this;
        }

        @Override
        public LogEntry addInt(String key, int value) {
            return this;
        }

        @Override
        public void flush() {
            // Ends the trace section for the stored long, closing a section opened by
            // NamedLogEntry.flush.
            Systrace.endSection(time);
        }
    }

    public static class NamedLogEntry extends LogEntry {

        public long time;

        public String name;

        public List<String> values = new ArrayList<>();

        public NamedLogEntry(long time, String name) {
            this.time = time;
            this.name = name;
        }

        @Override
        public LogEntry addObject(String key, Object value) {
            // Values become strings through String.valueOf, so a null value is recorded as "null".
            addEntry(key, String.valueOf(value));
            return this;
        }

        @Override
        public LogEntry addInt(String key, int value) {
            addEntry(key, String.valueOf(value));
            return this;
        }

        @Override
        public void flush() {
            // For example, name "render" with values a: 1 and b: 2 becomes "render (a: 1, b: 2)"
            // when verbose is on. With no values there are no parentheses.
            String name = this.name
                    + (verbose && values.size() > 0 ? (
                    (" (" + String.join(", ", values) + ")")) : "");
            Systrace.beginSection(time, name);
        }

        public final void addEntry(String key, String value) {
            values.add(key + ": " + value);
        }
    }

    public static LogEntry createStamped(long time) {
        return new NoOpLogEntry(time);
    }

    public static LogEntry create(long time, String name) {
        return new NamedLogEntry(time, name);
    }

    public static abstract class LogEntry {

        public LogEntry() {

        }

        public abstract LogEntry addObject(String key, Object value);

        public abstract LogEntry addInt(String key, int value);

        public abstract void flush();
    }


}
