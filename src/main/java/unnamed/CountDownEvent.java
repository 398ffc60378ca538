/*
 * Immutable holder of the countdown's seconds left as a float, read through the field or
 * getSeconds().
 */
package unnamed;

/**
 * Posted each step of the photo countdown with the seconds left (below 0: countdown over).
 */
public class CountDownEvent {
    public final float seconds;

    public CountDownEvent(float seconds) {
        this.seconds = seconds;
    }

    public float getSeconds() {
        return seconds;
    }
}
