/*
 * The two states of the code field: usable input or none.
 */
package codeinput

/** What the code field holds: nothing usable yet, or a whole code. */
sealed class CodeInput {
    object Empty : CodeInput()

    data class Code(val value: String) : CodeInput()
}
