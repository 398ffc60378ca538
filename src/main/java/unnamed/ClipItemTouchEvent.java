/*
 * An immutable event whose flag is fixed when it is posted and can be read directly or through
 * isInputEnabled.
 */
package unnamed;

/**
 * Posted by the clip strip of a preview page: false while the user touches or scrolls it, true
 * once it is idle again, so the pager's swiping is turned off meanwhile.
 */
public class ClipItemTouchEvent {
    public final boolean inputEnabled;

    public ClipItemTouchEvent(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }
}
