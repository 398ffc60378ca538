/*
 * Carries an int rotate state and a type string from one camera view to another, both fixed at
 * construction and read by getters.
 */
package unnamed;

/**
 * Posted by a camera view when its rotate button state changes (2 sending, 0 done), so the other view follows.
 */
public class RotateStateEvent {
    public final int value;
    public final String type;

    public RotateStateEvent(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
