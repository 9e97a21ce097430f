/*
 * Row models for one adapter; the data classes compare by content.
 */
package items

import ru.mibetec.base.ui.adapter.AdapterItem

// The rows of the manual assignment screen (ui/contract/manualassign).

/** The hint above the orders the courier may add. */
data class HintItem(val text: String) : AdapterItem

/**
 * Having no fields and no equals, two dividers are never equal to each other.
 */
class DividerItem : AdapterItem

/** An order the courier may add, by its first point: [title] (its client's number) and [address]. */
data class OrderItem(val title: String?, val address: String, val id: Long) : AdapterItem

/** A point of the order picked. */
data class PointItem(val address: String, val details: String?) : AdapterItem
