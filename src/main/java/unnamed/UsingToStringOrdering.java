/*
 * A serializable singleton Guava Ordering that compares any two objects by the string order of
 * their toString results.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.Serializable;

public final class UsingToStringOrdering extends Ordering<Object> implements Serializable {
    public static final UsingToStringOrdering INSTANCE = new UsingToStringOrdering();
    private static final long serialVersionUID = 0L;
    @Override
    public int compare(Object left, Object right) {
        // Because the comparison is on strings, 10 sorts before 9; a null argument throws
        // NullPointerException.
        return left.toString().compareTo(right.toString());
    }

    private UsingToStringOrdering() {
    }

    /**
     * Deserialization returns the shared INSTANCE.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "Ordering.usingToString()";
    }
}
