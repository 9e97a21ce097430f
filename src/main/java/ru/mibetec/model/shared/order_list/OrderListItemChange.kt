/*
 * Carries one list update. removed defaults to false, so a plain change is a replace, and Origin
 * marks where it came from.
 */
package ru.mibetec.model.shared.order_list

/**
 * A change to apply to the lists: [item] replaces the entry with the same id and type, or, with
 * [removed], takes it out.
 */
data class OrderListItemChange(
    val item: OrderListItem,
    val removed: Boolean = false,
) {
    /** Where a change comes from: the app itself ([LOCAL]) or the server ([REMOTE]). */
    enum class Origin {
        LOCAL,
        REMOTE,
    }
}
