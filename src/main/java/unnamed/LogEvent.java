/*
 * An immutable log line. The one-argument constructor sets keyFrame false, so only lines built
 * with the flag count as key-frame lines.
 */
package unnamed;

/**
 * A line of the stream manager's request/response or frame log; keyFrame marks frame-info lines of
 * key frames.
 */
public class LogEvent {
    public final String message;
    public final boolean keyFrame;

    public LogEvent(String message) {
        this(message, false);
    }

    public LogEvent(String message, boolean keyFrame) {
        this.message = message;
        this.keyFrame = keyFrame;
    }

    public String getMessage() {
        return message;
    }
}
