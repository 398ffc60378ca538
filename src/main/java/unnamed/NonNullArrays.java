/*
 * Array helpers that check elements for null, reporting the first null index found, and copy a
 * range into an array of a given element type.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.ObjectArrays;

public final class NonNullArrays {
    public static Object requireNonNullAt(Object e, int position) {
        if (e == null) {
            // The message names the slot; for example, a null at slot 2 gives "at index 2".
            throw new NullPointerException("at index " + position);
        }
        return e;
    }

    public static Object[] requireAllNonNull(Object... array) {
        return requireNonNullUpTo(array, array.length);
    }

    public static Object[] requireNonNullUpTo(Object[] array, int position) {
        // Only indexes below position are checked, and the same array is returned for chaining.
        for (int i = 0; i < position; i++) {
            requireNonNullAt(array[i], i);
        }
        return array;
    }

    public static <T> T[] newArray(T[] reference, int length) {
        return ObjectArrays.newArray(reference, length);
    }

    public static <T> T[] copyRange(Object[] original, int from, int length, T[] newType) {
        // Throws if from is negative or if from plus length goes past the source length; for
        // example, from 3 with length 4 on a 5-element array fails.
        Preconditions.checkPositionIndexes(from, from + length, original.length);
        if (newType.length < length) {
            newType = newArray(newType, length);
        } else if (newType.length > length) {
            // When newType is longer than needed, the slot just after the copied range is set to
            // null, as Collection.toArray does, to mark where the copied elements end.
            newType[length] = null;
        }
        System.arraycopy(original, from, newType, 0, length);
        return newType;
    }
}
