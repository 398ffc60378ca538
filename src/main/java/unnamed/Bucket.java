package unnamed;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;

import androidx.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Internal bucket class that coordinates a bunch of values from a pool. {@code reservedCount}
 * tracks the number of values that are currently reserved and {@code mFreeList} tracks the values
 * currently available for use.
 *
 */
@VisibleForTesting
public class Bucket<V> {

  /** Size of each value. */
  public final int itemSize;

  /** Maximum allowed number of reserved and free values together. */
  public final int maxLength;

  /** Free list of values. */
  public final Queue mFreeList;

  /**
   * Number of values that are currently reserved by clients.
   */
  public int reservedCount;

  /** If true, releasing a value without a reservation fails the argument check. */
  public final boolean fixedLength;

  public Bucket(int itemSize, int maxLength, int maxList, boolean fixedLength) {
    Preconditions.checkArgument(itemSize > 0);
    Preconditions.checkArgument(maxLength >= 0);
    Preconditions.checkArgument(maxList >= 0);
    this.itemSize = itemSize;
    this.maxLength = maxLength;
    mFreeList = new LinkedList();
    // reservedCount starts at maxList, so a new bucket can already count reservations while its
    // free list is empty.
    reservedCount = maxList;
    this.fixedLength = fixedLength;
  }

  /** Add value to the back of the linked list. */
  public void addItem(V value) {
    // This adds to the free list only; it changes neither reservedCount nor checks maxLength.
    mFreeList.add(value);
  }

  /** Releases the reservation on one value instance to the bucket, but does not re-add the value. */
  public void releaseReservation() {
    // Keeps reservedCount from going negative.
    Preconditions.checkArgument(reservedCount > 0);
    reservedCount--;
  }

  /**
   * Tries to get a value from the pool. If succeeded, increments the reserved count and returns
   * the value, else leaves the bucket unchanged and returns null.
   */
  @Deprecated
  public V reserveAndPop() {
    // The count rises only when a value actually came out; an empty list leaves the bucket
    // unchanged.
    V result = pop();
    if (result != null) {
      reservedCount++;
    }
    return result;
  }

  /** Get the number of free values. */
  public int getSize() {
    return mFreeList.size();
  }

  /**
   * Increments the reserved count.
   */
  public void reserve() {
    // There is no check against maxLength here.
    reservedCount++;
  }

  /**
   * @return Whether the total amount of resources accounted for exceeds the maximum permitted.
   */
  public boolean isOverMaxLength() {
    // Equal is not over. With maxLength 4, 3 reserved and 2 free, 5 > 4 returns true.
    return reservedCount + getSize() > maxLength;
  }

  /**
   * If free items available in freeList, pop. Does not change the reserved count.
   *
   * @return A free value, if it exists, or null.
   */
  public V pop() {
    return (V) mFreeList.poll();
  }

  /**
   * Release value to the bucket. Drops one reservation and adds the value to the free list. If
   * there is no reservation, a {@code fixedLength} bucket fails the argument check, any other
   * bucket only logs a warning.
   */
  public void release(V value) {
    Preconditions.checkNotNull(value);

    // In the non-fixed branch, a value released without a reservation is dropped and not added to
    // the free list.
    if (fixedLength) {
      Preconditions.checkArgument(reservedCount > 0);
      reservedCount--;
      addItem(value);
    } else {
      if (reservedCount > 0) {
        reservedCount--;
        addItem(value);
      } else {
        FLog.w(
            "BUCKET",
            "Tried to release value %s from an empty bucket!",
            value);
      }
    }
  }
}
