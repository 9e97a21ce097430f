/*
 * Holds the payment forms CodPaymentProvider.createPayment builds from the server's answer, the
 * final status of a payment the recipient makes away from the courier, and the error type for a
 * failed choice. Card, Link and OyApp carry the payment id plus the order and point ids, which the
 * provider needs for polling and finishing. Cash carries only the debt flag, and no provider
 * follow-up call takes it.
 */
package com.zenberel.delivery.model.cod

import java.io.Serializable
import org.json.JSONObject
import ru.mibetec.model.order.local.CodPaymentType

/** A cash-on-delivery payment the recipient makes at a point: in cash, by card, through a payment link or in the OY! app. */
sealed class CodPayment : Serializable {
    /** Paid in cash to the courier; [hasCodDebt] when the courier now owes the service the cash taken. */
    class Cash(val hasCodDebt: Boolean) : CodPayment()

    /** Paid by card on the courier's phone through the Tap2Go app, which is started with [data]. */
    class Card(val id: Int, val data: JSONObject, val orderId: String, val addressId: String) : CodPayment()

    /**
     * Paid by the recipient through [link]: scanned from the courier's screen when [isScanningEnabled],
     * sent to the recipient (by SMS or another app) when [isLinkSharingEnabled]. [guideResourceKey]
     * names the string that tells the courier what to do.
     */
    class Link(
        val id: Int,
        val orderId: String,
        val addressId: String,
        val type: CodPaymentType,
        val link: String,
        val guideResourceKey: String?,
        val isScanningEnabled: Boolean,
        val isLinkSharingEnabled: Boolean,
    ) : CodPayment()

    /** Paid in the OY! app by scanning the QR code at [qrCodeUrl]. */
    class OyApp(val id: Int, val orderId: String, val addressId: String, val qrCodeUrl: String) : CodPayment()
}

/** How a payment the recipient makes away from the courier ended. */
sealed class CodPaymentStatus {
    object Succeeded : CodPaymentStatus()

    /**
     * message is the server's failure text when it sent one, otherwise a generic error string
     * resource, as chosen in CodPaymentProvider.observeStatus.
     */
    class Failed(val message: ru.mibetec.base.utils.StringValue) : CodPaymentStatus()
}

/** Choosing how the recipient pays failed. */
class ChoosePaymentTypeException(cause: Throwable) : RuntimeException(cause)
