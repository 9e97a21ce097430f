/*
 * Adapts a point, together with its order, into the values the bottom button reads: ids, address,
 * coordinates, times as java.util.Date, and state flags. Nothing is cached; each method reads the
 * wrapped objects when it is called.
 */
package delivery

import java.math.BigDecimal
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Duration
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

/**
 * A point of an order as its bottom button reads it. The point [isActive] while it is the first
 * one not checked in; [isFinished] once the courier has started it (it waits for the check-in);
 * [isCompleted] once checked in.
 */
class AddressModel(private val point: Point, private val order: Order, private val isCurrent: Boolean) {
    /**
     * This is the order's id, not the point's; addressId gives the point's id.
     */
    fun id(): String = order.id
    fun addressId(): String = point.id
    fun address(): String = point.address
    fun position(): Int = point.sequence
    fun latitude(): Double = point.lat
    fun longitude(): Double = point.lon

    /** The point's time window, as the address picker shows it; empty when it has none. */
    fun status(): String = listOfNotNull(point.requiredStartDateTime, point.arriveBefore)
        .joinToString(" - ") { it.toString("HH:mm") }

    /**
     * Set by the caller through isCurrent, not worked out from the point.
     */
    fun isActive(): Boolean = isCurrent
    fun isArrived(): Boolean = point.isArrived()
    /**
     * True only between the start of execution and the finish: false before the point is started,
     * and false again once it is finished.
     */
    fun isFinished(): Boolean = point.isExecutionStarted && !point.isFinished
    fun isCompleted(): Boolean = point.isFinished
    fun isFirstAddress(): Boolean = point.isFirstAddress
    fun isLastAddress(): Boolean = point.isLastAddress
    fun isContractOrder(): Boolean = order.isContractOrder
    /**
     * True whenever the point has a bin location, whatever its value.
     */
    fun isBigBasketCheckin(): Boolean = point.binLocation != null
    fun binLocation(): String? = point.binLocation
    fun availableCheckInMethods(): List<Point.CheckInMethod> = point.checkInMethods
    /**
     * This getter and the three after it convert a DateTime to java.util.Date and keep null as
     * null.
     */
    fun arriveBefore(): Date? = point.arriveBefore?.toDate()
    fun arrivalDate(): Date? = point.arrivalDateTime?.toDate()
    fun estimatedVisitedDatetime(): Date? = point.estimatedVisitedDatetime?.toDate()
    fun estimatedArrivalDateTime(): Date? = point.estimatedArrivalDateTime?.toDate()

    /** When the arrival counts as late: the end of the point's window. */
    fun estimatedLateArrivalDatetime(): Date? = point.arriveBefore?.toDate()

    /** How long the way to the point takes as the estimate goes: from now to the estimated arrival. */
    fun courierTravelDuration(): Duration? = point.estimatedArrivalDateTime?.let { Duration(DateTime.now(), it) }

    /** The window to leave the point in, while the courier works it: from the start to the end of its window. */
    fun departTimerStart(): DateTime? = point.courierStartDateTime?.takeIf { point.arriveBefore != null }
    /**
     * The start needs arriveBefore and the end needs courierStartDateTime, so both timer bounds
     * are null unless both times are set.
     */
    fun departTimerEnd(): DateTime? = point.arriveBefore?.takeIf { point.courierStartDateTime != null }
    /**
     * Taken from the order's abandon state, and zero when that state has no fee.
     */
    fun departPenaltyFee(): BigDecimal = order.abandonState.feeAmount ?: BigDecimal.ZERO
    fun startPaidWaitingDateTime(): DateTime? = point.startPaidWaitingDateTime
    fun freeWaitingMinutes(): Int = point.freeWaitingMinutes
    fun rating(): Int? = point.rating()
    fun ratingComment(): String? = point.ratingComment()
}
