/*
 * A single-method interface, so a Kotlin lambda can implement it.
 */
package waiting

/** Told when the courier must see the waiting page (the main screen opens it). */
fun interface WaitingPageCallback {
    fun onWaitingPageRequired()
}
