/*
 * Callback with two outcomes and no arguments: one method for failure, one for success.
 */
package unnamed;

public interface ActionListener {
    void onFailure();

    void onSuccess();
}
