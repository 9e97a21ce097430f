/*
 * A single-method interface; each new WaitingPageState is passed to onStateChanged.
 */
package waiting

import com.zenberel.delivery.model.waiting_page.local.WaitingPageState

/** Told of each state the waiting page moves to. */
fun interface WaitingPageListener {
    fun onStateChanged(state: WaitingPageState)
}
