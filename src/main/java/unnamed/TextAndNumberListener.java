/*
 * Receives a text value or a long number through separate callbacks.
 */
package unnamed;

public interface TextAndNumberListener {
    void onText(String text);
    void onNumber(long number);
}
