/*
 * An immutable event carrying the frame's width and height. Both are set at construction and can
 * be read through the fields or the getters.
 */
package unnamed;

/**
 * Posted when the decoded video size changed orientation or was first known after a connect.
 */
public class FrameWHEvent {
    public final int width;
    public final int height;

    public FrameWHEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
