/*
 * Declares a generic queue contract of offer, poll, isEmpty and clear.
 */
package unnamed;

public interface ObjectQueue<T> {
    boolean offer(T item);

    T poll();

    boolean isEmpty();

    void clear();
}
