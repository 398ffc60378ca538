/*
 * Generic one-argument callback; StateListenerRegistry uses it with Boolean support answers.
 */
package unnamed;

/**
 * Single-method callback handing over one state value (a permission answer, a success flag...).
 */
public interface StateCallback<T> {
    void invoke(T value);
}
