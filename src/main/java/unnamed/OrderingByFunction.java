/*
 * Compares two elements by mapping each through the function and comparing the results with the
 * wrapped ordering, so elements with equal keys compare as 0. Two instances are equal when both
 * their functions and their orderings are equal, and the hash combines the same pair.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * An ordering that orders elements by applying an order first to some other values (which it
 * computes from each element using a given function).
 */
public final class OrderingByFunction<F, T> extends Ordering<F> implements Serializable {
  private static final long serialVersionUID = 0;

  public final Function<F, ? extends T> function;
  public final Ordering<T> ordering;

  public OrderingByFunction(Function<F, ? extends T> function, Ordering<T> ordering) {
    this.function = Preconditions.checkNotNull(function);
    this.ordering = Preconditions.checkNotNull(ordering);
  }

  @Override
  public int compare(F left, F right) {
    // The function runs once per side on every comparison; with String::length and natural
    // ordering, "ab" against "c" compares 2 with 1 and gives a positive result.
    return ordering.compare(function.apply(left), function.apply(right));
  }

  @Override
  public boolean equals(@NullableDecl Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof OrderingByFunction) {
      OrderingByFunction<?, ?> that = (OrderingByFunction<?, ?>) object;
      return this.function.equals(that.function) && this.ordering.equals(that.ordering);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(function, ordering);
  }

  @Override
  public String toString() {
    // Renders as the ordering followed by .onResultOf(function).
    return ordering + ".onResultOf(" + function + ")";
  }
}
