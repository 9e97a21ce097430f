/*
 * A read-only snapshot that render draws in full each time; isEditable gates the stars, the
 * comment field and the sending of edits.
 */
package com.zenberel.delivery.ui.orders.rate

/** What the rate-the-client tab shows: the score and comment, and whether they may still be changed and sent. */
data class RateClientViewState(
    val dialogTitle: String,
    val isEditable: Boolean,
    val isLoading: Boolean,
    val score: Int,
    val comment: String,
    val commentHint: String,
    /** The send button; null when it is hidden. */
    val actionButton: ActionButton?,
) {
    data class ActionButton(val isEnabled: Boolean, val text: String)
}
