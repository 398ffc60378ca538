package unnamed;

import java.util.Comparator;

/**
 * An extension of {@code Iterable} that provides access to its comparator.
 */
public interface SortedIterable<T> extends Iterable<T> {
    /**
     * Returns the ordering that this iterable is sorted by.
     */
    Comparator<? super T> comparator();
}
