/*
 * Wraps one string, fixed at construction, as a read-only value.
 */
package unnamed

class Label2(from: String) {
    val value: String = from
}
