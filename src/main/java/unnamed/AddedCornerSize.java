/*
 * Wraps a corner size with a fixed offset: the result is the wrapped size for the given bounds
 * plus the offset, clamped at zero. Nested wrappers are flattened when the object is built, so
 * equality and hashing compare one base size and one summed offset.
 */
package unnamed;

import com.google.android.material.shape.CornerSize;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AddedCornerSize implements CornerSize {
  public final CornerSize cornerSize;
  public final float offset;

  public AddedCornerSize(float offset, @NonNull CornerSize other) {
    // Unwraps chains of wrappers. For example, wrapping (2, AddedCornerSize(3, base)) stores base
    // with offset 5, so evaluating the size takes a single call.
    while (other instanceof AddedCornerSize) {
      offset += ((AddedCornerSize) other).offset;
      other = ((AddedCornerSize) other).cornerSize;
    }
    this.cornerSize = other;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Negative totals clamp to zero: a base of 4 with offset -6 yields 0, not -2.
    return Math.max(0, cornerSize.getCornerSize(bounds) + offset);
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof AddedCornerSize)) {
      return false;
    }
    AddedCornerSize that = (AddedCornerSize) object;
    return cornerSize.equals(that.cornerSize) && offset == that.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {cornerSize, offset});
  }
}
