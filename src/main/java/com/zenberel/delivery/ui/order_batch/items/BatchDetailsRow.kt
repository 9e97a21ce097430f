/*
 * Lets the batch details' text rows, from orders and stops to headings, be handled alike through
 * their two texts.
 */
package com.zenberel.delivery.ui.order_batch.items

import ru.mibetec.base.ui.adapter.AdapterItem

/** A text row of the batch's details: a [title] and, under it, a [value] when there is one. */
interface BatchDetailsRow : AdapterItem {
    val title: String
    val value: String?
}
