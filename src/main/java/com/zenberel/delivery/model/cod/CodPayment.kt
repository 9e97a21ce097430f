package com.zenberel.delivery.model.cod

/** A cash-on-delivery payment the recipient makes at a point: by card, through a payment link or in the OY! app. */
sealed class CodPayment {
    class Card : CodPayment()

    class Link : CodPayment()

    class OyApp : CodPayment()
}
