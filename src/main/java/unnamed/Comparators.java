/*
 * Decides whether another collection is ordered by the same comparator. comparatorOf substitutes
 * natural ordering for a sorted set that has no comparator, and hasEqualOrdering uses it to get
 * the other side's comparator before comparing.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.util.Comparator;
import java.util.SortedSet;

public final class Comparators {

  public static <E> Comparator<? super E> comparatorOf(SortedSet<E> sortedSet) {
    Comparator<? super E> comparator = sortedSet.comparator();
    return comparator == null ? (Comparator) Ordering.natural() : comparator;
  }

  public static boolean hasEqualOrdering(
      Comparator<?> thisComparator, Iterable<?> otherCollection) {
    Preconditions.checkNotNull(thisComparator);
    Preconditions.checkNotNull(otherCollection);
    Comparator<?> otherComparator;
    if (otherCollection instanceof SortedSet) {
      otherComparator = comparatorOf((SortedSet<?>) otherCollection);
    } else if (otherCollection instanceof SortedIterable) {
      otherComparator = ((SortedIterable) otherCollection).comparator();
    } else {
      // Any other iterable counts as not matching, even if its elements happen to be in sorted
      // order.
      return false;
    }
    // Matching relies on Comparator.equals, so two distinct comparator objects without their own
    // equals never match, even if they sort alike.
    return thisComparator.equals(otherComparator);
  }
}
