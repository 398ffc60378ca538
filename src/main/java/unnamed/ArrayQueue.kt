package unnamed

/**
 * Simple array-based queue
 */
public open class ArrayQueue<T : Any> {
    public var head: Int = 0
    public var tail: Int = 0
    /**
     * Capacity stays a power of two, so "and (size - 1)" wraps indices like a modulo.
     */
    public var array: Array<T?> = arrayOfNulls<Any?>(16) as Array<T?>

    /**
     * Adds an element to the end of the queue
     * @param o element to be added to the end of the queue
     */
    public fun add(o: T) {
        array[tail] = o
        tail = (tail + 1) and (array.size - 1)
        // tail meeting head right after an add means full, so capacity doubles at once.
        if (tail == head) grow()
    }

    /**
     * Returns if the queue is empty
     */
    public fun isEmpty(): Boolean = head == tail

    /**
     * Doubles queue's capacity
     */
    public fun grow() {
        val n = array.size
        val a = arrayOfNulls<Any>(n shl 1)
        // Unwraps in order: head..n first, then 0..head. With n=16 and head=5, that is 11 elements
        // then 5.
        array.copyInto(a, 0, head, n)
        array.copyInto(a, n - head, 0, head)
        array = a as Array<T?>
        head = 0
        tail = n
    }

    /**
     * Removes the first element from the queue
     * @return first element or `null` if the queue is empty
     */
    public fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = array[head]
        array[head] = null
        head = (head + 1) and (array.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }
}
