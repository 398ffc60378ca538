/*
 * Immutable pair: whether the mask should now be visible, and a key string naming the dialog that
 * changed, read through the two getters.
 */
package unnamed;

/**
 * Posted when a dialog over the home screen shows or hides, to show or hide the mask behind it.
 */
public class DialogClickBgEvent {
    public final boolean visible;
    public final String dialogKey;

    public DialogClickBgEvent(boolean visible, String dialogKey) {
        this.visible = visible;
        this.dialogKey = dialogKey;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getDialogKey() {
        return dialogKey;
    }
}
