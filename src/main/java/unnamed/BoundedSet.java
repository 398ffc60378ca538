/*
 * Keeps at most capacity distinct items in insertion order and evicts the oldest when full; both
 * methods lock on the instance.
 */
package unnamed;

import java.util.LinkedHashSet;

public class BoundedSet<E> {

    public LinkedHashSet<E> set;
    public int capacity;

    public BoundedSet(int capacity) {
        this.set = new LinkedHashSet<E>(capacity);
        this.capacity = capacity;
    }

    public synchronized boolean addLimited(E object) {
        if (set.size() == capacity) {
            set.remove(set.iterator().next());
        }
        // Removing before adding moves an item that is already present to the newest position;
        // when the set is full, the oldest item is still evicted first.
        set.remove(object);
        return set.add(object);
    }

    public synchronized boolean containsItem(E item) {
        return set.contains(item);
    }

}
