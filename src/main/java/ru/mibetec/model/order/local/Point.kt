/*
 * One order point and its progress. Progress is read from timestamps: the arrival, start and
 * finish times from the server. A local started flag lets the app treat a point as started before
 * the server's copy says so. isExecutionStarted, isActive and pointState all derive from these.
 * The nested enums decode the check-in method and station type strings, returning null for values
 * the app does not know.
 */
package ru.mibetec.model.order.local

import java.io.Serializable
import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.utils.GeofencePoint

/**
 * One address of an order: where the courier picks up or delivers, who is there, what to pay or
 * collect, and how far its execution is. [sequence] is its place in the order, counted from 1.
 */
data class Point(
    val id: String,
    val orderId: String,
    val sequence: Int,
    override val address: String,
    override val lat: Double,
    override val lon: Double,
    val person: String? = null,
    val phone: String? = null,
    val note: String? = null,
    /** The weight to carry, in kilograms; 0 when not given. */
    val weight: Int = 0,
    val clientOrderId: String? = null,
    val entranceNumber: String? = null,
    val floorNumber: String? = null,
    val apartmentNumber: String? = null,
    val intercomCode: String? = null,
    val binLocation: String? = null,
    val loyaltyCardNumber: String? = null,
    val loyaltyCardImageUrl: String? = null,
    val pointNavigation: PointNavigation? = null,
    val invisibleMileNavigationInstructions: String? = null,
    val invisibleMileHints: List<InvisibleMileHint> = emptyList(),
    val packages: List<Package> = emptyList(),
    val codPaymentTypes: List<CodPaymentType> = emptyList(),
    val checkInMethods: List<CheckInMethod> = emptyList(),
    val meetingType: Order.MeetingType = Order.MeetingType.NOT_DEFINED,
    val buyoutAmount: BigDecimal = BigDecimal.ZERO,
    val waitCompensationAmountMoney: BigDecimal = BigDecimal.ZERO,
    val waitCompensationAmountPoints: BigDecimal = BigDecimal.ZERO,
    val freeWaitingMinutes: Int = 0,
    /** The window the courier is expected in: from [requiredStartDateTime] to [arriveBefore]. */
    val requiredStartDateTime: DateTime? = null,
    val arriveBefore: DateTime? = null,
    val estimatedArrivalDateTime: DateTime? = null,
    val estimatedVisitedDatetime: DateTime? = null,
    /** When the courier reported arriving; null until then. */
    val arrivalDateTime: DateTime? = null,
    /** When the courier started executing the point; null until then. */
    val courierStartDateTime: DateTime? = null,
    /** When the point was checked in; null until then. */
    val courierFinishDateTime: DateTime? = null,
    val startPaidWaitingDateTime: DateTime? = null,
    val isEmptyTimeStart: Boolean = false,
    val isDateTimeWindowVisible: Boolean = true,
    val isContactlessDelivery: Boolean = false,
    val isCodCashVoucherRequired: Boolean = false,
    val isPackIdVerificationRequired: Boolean = false,
    val isRecipientDocumentRequired: Boolean = false,
    val isWorksheetRequired: Boolean = false,
    val isFirstAddress: Boolean = false,
    val isLastAddress: Boolean = false,
    val clientRating: Int? = null,
    val clientRatingComment: String? = null,
) : GeofencePoint, Serializable {

    override val uniqueId: String get() = id

    // Finished means checked in. A point with a finish time counts as finished even when it has no
    // arrival or start time.
    val isFinished: Boolean get() = courierFinishDateTime != null

    /** Set on this copy once the courier has started the point, before the server's copy says so. */
    @Transient
    private var executionStartedLocally = false

    // The local flag is transient, so it is lost when the point is serialized and read back. Being
    // declared in the body, it is also left out of equals, hashCode and copy(): a copy of a
    // locally started point starts with the flag false.
    val isExecutionStarted: Boolean get() = courierStartDateTime != null || executionStartedLocally

    // Changes only this instance. Other Point objects with the same id keep their own flag.
    fun setExecutionStarted(started: Boolean) {
        executionStartedLocally = started
    }

    /** When the point was visited (checked in), or null. */
    val visitedDateTime: DateTime? get() = courierFinishDateTime

    /** The point's place in the order for people: "1", "2", … */
    fun sequenceLabel(): String = sequence.toString()

    fun hasInvisibleMileHints(): Boolean = invisibleMileHints.isNotEmpty()

    // Arrival is judged only by whether the server's copy has an arrival time.
    fun isArrived(): Boolean = arrivalDateTime != null

    /** Being worked on: started or arrived at, not yet finished. */
    fun isActive(): Boolean = !isFinished && (isExecutionStarted || isArrived())

    fun isCompleted(): Boolean = isFinished

    fun rating(): Int? = clientRating

    fun ratingComment(): String? = clientRatingComment

    /** How far the courier is with the point: not started, on the way (departed to it), or arrived. */
    enum class State { NOT_STARTED, DEPARTURED, ARRIVED }

    // Arrival wins over start: a point with an arrival time reads ARRIVED even if it was also
    // started. Finishing does not change the state. A finished point still reads ARRIVED or
    // DEPARTURED from its other times, or NOT_STARTED when it has neither.
    val pointState: State
        get() = when {
            isArrived() -> State.ARRIVED
            isExecutionStarted -> State.DEPARTURED
            else -> State.NOT_STARTED
        }

    /** A way the courier may check in at the point. */
    enum class CheckInMethod(val value: String) {
        SIMPLE("simple"),
        CODE("code"),
        CLIENT_CODE("client_code"),
        PHOTO("photo"),
        SIGNATURE("signature"),
        DELAYED("delayed"),
        DELIVERY_FAILED("delivery_failed");

        companion object {
            /** Null for a value the app doesn't know. */
            @JvmStatic
            fun fromValue(value: String?): CheckInMethod? = values().firstOrNull { it.value == value }
        }
    }

    /** The kind of station an address lies by. */
    enum class TrainStationType {
        SUBWAY,
        RAILWAY;

        /**
         * Matches the enum name ignoring case, so "subway" and "SUBWAY" both give SUBWAY. Unlike
         * the other enums, it is keyed by the constant's name rather than a value string.
         */
        companion object {
            /** Null for a value the app doesn't know. */
            @JvmStatic
            fun fromDto(value: String): TrainStationType? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
    }
}
