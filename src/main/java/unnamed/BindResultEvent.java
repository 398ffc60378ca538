/*
 * Immutable event; status values other than 1 and 2 are not defined here.
 */
package unnamed;

/**
 * The BLE link to the camera picked in the search list: 1 failed, 2 connected.
 */
public class BindResultEvent {
    public final int status;

    public BindResultEvent(int status) {
        this.status = status;
    }
}
