/*
 * Adapts a plain Comparator into a Guava Ordering by delegating compare. Equality, hash code and
 * string form all follow the wrapped comparator, so two instances over equal comparators are
 * interchangeable.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class ComparatorOrdering<T> extends Ordering<T> implements Serializable {

  public final Comparator<T> comparator;

  public ComparatorOrdering(Comparator<T> comparator) {
    // A null comparator is rejected here, so compare never runs without a delegate.
    this.comparator = Preconditions.checkNotNull(comparator);
  }

  @Override
  public int compare(T a, T b) {
    return comparator.compare(a, b);
  }

  @Override
  public boolean equals(@NullableDecl Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ComparatorOrdering) {
      ComparatorOrdering<?> that = (ComparatorOrdering<?>) object;
      return this.comparator.equals(that.comparator);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return comparator.hashCode();
  }

  @Override
  public String toString() {
    return comparator.toString();
  }

  /**
   * The serial version is fixed; serializing an instance also requires the wrapped comparator to
   * be serializable.
   */
  private static final long serialVersionUID = 0;
}
