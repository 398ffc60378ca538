package unnamed;

public final class SingletonImmutableSet<E> extends com.google.common.collect.o<E> {

  public final transient E element;
  private transient int cachedHashCode;

  public SingletonImmutableSet(E element) {
    this.element = Checks.checkNotNull(element);
  }

  /**
   * Skips the null check; a nonzero hashCode is returned as is by hashCode(), so it must equal
   * element.hashCode().
   */
  public SingletonImmutableSet(E element, int hashCode) {
    this.element = element;
    this.cachedHashCode = hashCode;
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean contains(Object target) {
    return element.equals(target);
  }

  @Override
  public ReadOnlyIterator<E> iterator() {
    return IteratorUtils.singletonIterator(element);
  }

  @Override
  public boolean isPartialView() {
    return false;
  }

  // Copies the element into dst at offset and returns the next free offset.
  @Override
  public int b(Object[] dst, int offset) {
    dst[offset] = element;
    return offset + 1;
  }

  // Returns the element as a single-item immutable list.
  @Override
  public com.google.common.collect.g<E> j() {
    return com.google.common.collect.g.of(element);
  }

  @Override
  public final int hashCode() {
    // Zero means not yet computed, so an element hashing to 0 is rehashed on every call;
    // concurrent callers just compute the same value.
    int code = cachedHashCode;
    if (code == 0) {
      code = element.hashCode();
      cachedHashCode = code;
    }
    return code;
  }

  // Whether the hash code has already been computed and cached.
  @Override
  public boolean k() {
    return cachedHashCode != 0;
  }

  @Override
  public String toString() {
    return '[' + element.toString() + ']';
  }

}
