package com.zenberel.delivery.ui.adapters.items.priceheader

import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.model.order.local.Order
import templates.ApiTemplateFormatter

/** The order's price at the top of its details, with its breakdown when [isExpanded]; [setPayAmountChanged] marks a changed price. */
data class PriceHeaderItem(
    val order: Order,
    val apiTemplateFormatter: ApiTemplateFormatter,
    val isExpanded: Boolean,
    val setPayAmountChanged: Boolean,
) : AdapterItem
