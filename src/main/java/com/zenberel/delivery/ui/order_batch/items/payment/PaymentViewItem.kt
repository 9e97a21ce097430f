/*
 * Builds a batch's payment row: the formatted total is the title, and the order count with its
 * plural word is the value.
 */
package com.zenberel.delivery.ui.order_batch.items.payment

import app.resources.ResourceIds
import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order_batch.local.OrderBatch

/** What the courier earns with the whole batch, over how many orders it holds. */
class PaymentViewItem(batch: OrderBatch, currencyFormatUtils: CurrencyFormatUtils, strings: StringResources) : BatchDetailsRow {
    override val title: String = currencyFormatUtils.format(batch.paymentAmount)
    /**
     * getPlural picks one of the three forms for the count. The number itself is put in front
     * here, so the string resources hold only the word.
     */
    override val value: String = "${batch.orders.size} " + strings.getPlural(
        batch.orders.size, ResourceIds.orders_count_one, ResourceIds.orders_count_few, ResourceIds.orders_count_many
    )
}
