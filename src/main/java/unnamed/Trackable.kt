/*
 * Exposes an optional Delegate and an active flag.
 */
package unnamed

interface Trackable {
    fun getDelegate(): Delegate?

    val isActive: Boolean
}
