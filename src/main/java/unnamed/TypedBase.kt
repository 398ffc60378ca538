/*
 * Empty abstract generic base class with type parameter T.
 */
package unnamed

public abstract class TypedBase<T>
