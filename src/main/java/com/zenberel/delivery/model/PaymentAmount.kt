package com.zenberel.delivery.model

/** Where an amount of an order stands for the courier: nothing to do, to collect, or collected (in [currency]). */
sealed class PaymentAmount {
    object NotRequired : PaymentAmount()

    data class ToCollect(val currency: String) : PaymentAmount()

    data class Collected(val currency: String) : PaymentAmount()
}
