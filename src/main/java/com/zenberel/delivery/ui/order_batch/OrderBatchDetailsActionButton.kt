/*
 * Describes the action button in the batch details: its title, an optional subtitle, a primary or
 * danger style, and an accept or abandon action.
 */
package com.zenberel.delivery.ui.order_batch

/** The button under a batch's details: what it says, how it looks and what it does. */
data class OrderBatchDetailsActionButton(
    val title: String,
    val subtitle: String?,
    val style: Style,
    val action: Action,
) {
    enum class Style { PRIMARY, DANGER }

    enum class Action { ACCEPT, ABANDON }
}
