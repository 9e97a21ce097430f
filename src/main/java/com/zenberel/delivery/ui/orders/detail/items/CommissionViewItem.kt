/*
 * Holds what a commission block shows: titled rows with bold and green flags, an optional status
 * text, an optional action whose only target is a top-up, and an optional link with its URL.
 */
package com.zenberel.delivery.ui.orders.detail.items

import com.zenberel.delivery.model.PaymentAmount
import java.net.URL
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.ui.adapter.AdapterItem

/** The service's commission on an order: its rows, where it stands, what to do about it and where to read more. */
data class CommissionViewItem(
    val title: String,
    val amount: PaymentAmount,
    val details: List<Row>,
    val text: String?,
    val action: Action?,
    val link: Link?,
    val country: Country,
    val hasChanges: Boolean,
    val isOrderCompleted: Boolean,
) : AdapterItem {
    data class Row(val title: String, val text: String, val bold: Boolean, val green: Boolean)

    data class Action(val text: String, val target: Target)

    enum class Target { TOP_UP }

    data class Link(val text: String, val url: URL)
}
