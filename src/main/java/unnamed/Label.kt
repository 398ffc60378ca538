/*
 * Wraps one string and exposes it read-only as text.
 */
package unnamed

class Label(from: String) {
    val text: String = from
}
