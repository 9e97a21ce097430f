/*
 * Holds the state of the order screen's bottom button as a mutable object. Most properties are
 * vars with defaults, so code can create it with the order id and time and then set only what
 * applies. Timers and timer flags are sealed classes, so code that renders them can cover every
 * kind with an exhaustive when.
 */
package com.zenberel.delivery.ui.order_bottom_button

import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * What the order screen's bottom button shows and does at [now]: its [title] and [subtitle], the
 * [action] a tap starts, the addresses it applies to, a timer, a smaller [secondary] button, an
 * additional button, texts above and below it ([infoTitle], [infoText]) and a link under it.
 */
class ActionButton(
    val orderId: String,
    val now: DateTime,
    var action: BottomButtonAction? = null,
    var title: String? = null,
    var buttonType: ButtonType = ButtonType.NORMAL,
    var subtitle: String? = null,
    var additionalTitle: String? = null,
    var infoTitle: CharSequence? = null,
    var infoText: CharSequence? = null,
    var secondary: Secondary? = null,
    var additionalLinkText: CharSequence? = null,
    var additionalLinkUrl: String? = null,
) {
    /** The addresses the action applies to; null when it applies to none. */
    var addresses: List<AddressAction>? = null

    /**
     * Null when the button shows no timer; the subclass decides how the time is counted and shown.
     */
    var timer: Timer? = null

    /**
     * Styles the additional button separately from buttonType, which styles the main button.
     */
    var additionalType: AdditionalButtonType = AdditionalButtonType.NORMAL

    /** The action's name, as analytics reports the button. */
    val analyticsId: String? get() = action?.javaClass?.simpleName

    /**
     * Returns the first address with that id, or null when none matches or addresses is null.
     */
    fun findAddress(addressId: String): AddressAction? = addresses?.firstOrNull { it.addressId == addressId }

    /** A smaller button beside the main one. */
    class Secondary(val label: String, val iconRes: Int, val action: BottomButtonAction)

    enum class AdditionalButtonType { NORMAL, DANGER }

    /**
     * Sealed, so each kind carries just the data its display needs, and a when over Timer needs no
     * else branch.
     */
    sealed class Timer {
        /** Counts down to [latestDate], shown once it is less than [interval] away. */
        class Arrival(val flags: TimerFlags, val interval: Duration?, val latestDate: DateTime?, val isContractOrder: Boolean) : Timer()

        /** Counts the time since [startPaidWaitingDateTime], with what the waiting costs. */
        class Pending(val startPaidWaitingDateTime: DateTime, val waitingState: String) : Timer()

        /** A fixed [duration] with its [text]. */
        class Running(val duration: Duration, val text: String) : Timer()
    }
}

/**
 * The main button's emphasis; NORMAL unless it is set.
 */
enum class ButtonType { NORMAL, IMPORTANT, DARK }

/** How an arrival countdown is told: against a late arrival time and travel time, or with a penalty description. */
sealed class TimerFlags {
    /**
     * Either field may be null.
     */
    class ArrivalInfo(val lateArrivalDate: DateTime?, val courierTravelDuration: Duration?) : TimerFlags()

    class Penalty(val showDescription: Boolean) : TimerFlags()
}
