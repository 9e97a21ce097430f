/*
 * Iterates from through to; if from exceeds to, nothing is yielded.
 */
package timeranges

/** The whole minutes from [from] to [to], both included. */
class MinutesRange(private val from: Int, private val to: Int) : Iterable<Int> {
    override fun iterator(): Iterator<Int> = (from..to).iterator()
}
