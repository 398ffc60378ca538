/*
 * Carries the phone recording's elapsed seconds as a final int; a negative value signals that none
 * is running.
 */
package unnamed;

/**
 * Posted with the seconds of the phone recording running on the monitor tab (below 0: none running).
 */
public class RecordSecondEvent {
    public final int seconds;

    public RecordSecondEvent(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
