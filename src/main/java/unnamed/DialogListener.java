/*
 * A pair of callbacks, one for when something opens and one for when it closes.
 */
package unnamed;

public interface DialogListener {
    public void onOpen();
    public void onClose();
}
