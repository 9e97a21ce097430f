/*
 * Where a card payment stands, from not asked through the Tap2Go app to done or failed. It is
 * Serializable so the state can be saved with the screen. Every case must therefore stay
 * serializable, including Failed's message.
 */
package com.zenberel.delivery.ui.checkin.card

import java.io.Serializable
import ru.mibetec.base.utils.StringValue

/** Where a card payment through the Tap2Go app stands; kept across the screen's recreation. */
sealed class CardCheckInState : Serializable {
    /** Nothing asked yet. */
    data object Undefined : CardCheckInState()

    /** The Tap2Go app was started and takes the card. */
    data object Requested : CardCheckInState()

    /** The courier left the Tap2Go app without paying. */
    data object Cancelled : CardCheckInState()

    /** The Tap2Go app reported the payment done; the server's word on it is awaited. */
    data object Finishing : CardCheckInState()

    /**
     * The payment's final success state.
     */
    data object Succeeded : CardCheckInState()

    /**
     * The payment failed. The message is a StringValue, which has to be serializable itself for
     * the state to be saved.
     */
    data class Failed(val message: StringValue) : CardCheckInState()
}
