/*
 * Immutable pair of an int index and a float weight with value equality.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class IntFloatPair {
    public final int index;
    public final float weight;

    public IntFloatPair(int index, float weight) {
        this.index = index;
        this.weight = weight;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || IntFloatPair.class != obj.getClass()) {
            return false;
        }
        IntFloatPair other = (IntFloatPair) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        return index == other.index && Float.compare(other.weight, weight) == 0;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + index;
        // floatToIntBits agrees with Float.compare's notion of equality, so equal pairs hash
        // alike.
        result = 31 * result + Float.floatToIntBits(weight);
        return result;
    }
}
