/*
 * Immutable event carrying the elapsed recording seconds, so each camera view's counter continues
 * from that value.
 */
package unnamed;

/**
 * Posted with the seconds a recording has run, so every camera view counts on from there.
 */
public class TimeCountEvent {
    public final int seconds;

    public TimeCountEvent(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
