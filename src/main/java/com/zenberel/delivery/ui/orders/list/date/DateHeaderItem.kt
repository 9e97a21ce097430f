package com.zenberel.delivery.ui.orders.list.date

import ru.mibetec.base.ui.adapter.AdapterItem

/** The day heading the orders below it in a list, e.g. "Monday, 06.05". */
data class DateHeaderItem(val title: String) : AdapterItem
