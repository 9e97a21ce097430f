/*
 * Maps each payment method to a drawable; cash and QIWI get their own, while on-account, bank card
 * and payment system share the cashless drawable.
 */
package com.zenberel.delivery.ui.orders

import app.resources.DrawableResources
import ru.mibetec.model.order.local.Order

fun Order.PaymentMethod.getPaymentMethodLabelRes(): Int {
    return when (this) {
        Order.PaymentMethod.CASH -> DrawableResources.paymentCash
        Order.PaymentMethod.QIWI -> DrawableResources.paymentQiwi
        Order.PaymentMethod.ON_ACCOUNT -> DrawableResources.paymentCashless
        Order.PaymentMethod.BANK_CARD -> DrawableResources.paymentCashless
        Order.PaymentMethod.PAYMENT_SYSTEM -> DrawableResources.paymentCashless
    }
}
