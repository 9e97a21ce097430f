/*
 * Fills string resources with an order's amounts: a raw amount string, the payment method, or a
 * BigDecimal first formatted by the given CurrencyFormatUtils.
 */
package com.zenberel.delivery.ui.orders

import android.content.Context
import app.resources.ResourceIds
import java.math.BigDecimal
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils

/** Texts of an order's money the courier still has to deal with. */
object OrderTexts {
    /**
     * A null amount is filled in as an empty string, so the template still formats.
     */
    fun formatPaymentAmount(context: Context, amount: String?): String =
        context.getString(ResourceIds.order_payment_amount, amount.orEmpty())

    /** How the order is paid ([paymentInfo] is its payment method); empty when unknown. */
    fun formatPaymentInfo(context: Context, paymentInfo: String?): String =
        paymentInfo?.let { context.getString(ResourceIds.order_payment_info, it) }.orEmpty()

    fun formatTransferAmount(context: Context, amount: BigDecimal, currencyFormatUtils: CurrencyFormatUtils): String =
        context.getString(ResourceIds.order_transfer_amount, currencyFormatUtils.format(amount))
}
