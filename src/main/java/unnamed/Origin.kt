/*
 * Wraps one string, fixed at construction, as a read-only value.
 */
package unnamed

class Origin(from: String) {
    val value: String = from
}
