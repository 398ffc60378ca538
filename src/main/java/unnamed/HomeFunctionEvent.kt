/*
 * Holds an immutable pair of flags; the one-argument constructor sets second to false.
 */
package unnamed

class HomeFunctionEvent {
    private val second : Boolean
    private val first : Boolean
    constructor(first : Boolean,second : Boolean) {
        this.first = first
        this.second = second
    }
    constructor(first : Boolean) {
        this.first = first
        this.second = false
    }

    fun getSecond(): Boolean {
        return second
    }

    fun getFirst(): Boolean {
        return first
    }
}
