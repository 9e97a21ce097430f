/*
 * The order the app shows and acts on, the enums that decode its server strings, and the values
 * the order list and map derive from it. The start point, next date, started point and finished
 * check all scan points in stored order, so that order must be the order of execution. Unknown
 * strings fall back differently by enum: Type reads as AVAILABLE, MeetingType as NOT_DEFINED, and
 * PaymentMethod as null. isViewedByCourier is the only mutable field. It sits in the constructor,
 * so it takes part in equals and hashCode: setting it on a copy changes how that copy compares.
 */
package ru.mibetec.model.order.local

import java.io.Serializable
import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.shared.order_list.OrderListItemType

/**
 * An order as the courier sees it: its [points] in the order of execution, what the client pays
 * and the courier collects, notes, waiting terms and what the courier may do with it.
 * [updatedAt] is when this copy was received from the server.
 */
data class Order(
    val id: String,
    val type: Type,
    val points: List<Point>,
    val updatedAt: DateTime? = null,
    val orderName: String? = null,
    val matter: String? = null,
    val matterNote: String? = null,
    val note: String? = null,
    val privateNote: String? = null,
    val mibetecNote: String? = null,
    val publicClientName: String? = null,
    val contactPhone: String? = null,
    val contactPhoneAlt: String? = null,
    val vehicleTypeId: Int? = null,
    val totalWeightLabel: String? = null,
    val paymentMethod: PaymentMethod? = null,
    /** What the courier earns for the order. */
    val paymentAmount: BigDecimal = BigDecimal.ZERO,
    val bonusAmount: BigDecimal = BigDecimal.ZERO,
    val paymentDetailRows: List<PaymentDetailRow> = emptyList(),
    val bonusDetailRows: List<PaymentDetailRow> = emptyList(),
    val detailItems: List<OrderDetailItem> = emptyList(),
    val instructions: List<Instruction> = emptyList(),
    val commissionDetails: CommissionDetails? = null,
    val backpayment: BigDecimal = BigDecimal.ZERO,
    val backPaymentDetails: String? = null,
    val isBackpaymentCompelete: Boolean = false,
    val isBackpaymentPhotoRequired: Boolean = false,
    val buyoutAmount: BigDecimal = BigDecimal.ZERO,
    val detailCurrencyCourierCodPayment: BigDecimal = BigDecimal.ZERO,
    val isCourierCodPaymentPhotoRequired: Boolean = false,
    val isCourierCodPaymentPhotoComplete: Boolean = false,
    val courierCodPaymentPhotoUrl: String? = null,
    val freeWaitingMinutes: Int = 0,
    val maxPaidWaitingMinutes: Int = 0,
    val paidWaitingTimespanLengthMinutes: Int = 0,
    val paidWaitingTimespanAmountMoney: BigDecimal = BigDecimal.ZERO,
    val paidWaitingTimespanAmountPoints: BigDecimal = BigDecimal.ZERO,
    val isPaidWaitingHandledAutomatically: Boolean = false,
    val isClientTariffWaitingCompensationHidden: Boolean = false,
    val isLiftingRequired: Boolean = false,
    val isSwitchingToExternalNavigatorAllowed: Boolean = true,
    val isPhoneMaskingEnabled: Boolean = false,
    val isContractOrder: Boolean = false,
    /** The contract (booked time slot) the order was done in; null for an order outside one. */
    val contractId: Long? = null,
    val isEditable: Boolean = false,
    val isCustomerBlockHidden: Boolean = false,
    val isDenied: Boolean = false,
    val denyReason: String? = null,
    val denyReasonCode: DenyReasonCode? = null,
    val abandonState: AbandonState = AbandonState(false, OrderAbandonStatus.NORMAL, emptyList(), null, null, null),
    val withdrawRatingChange: String? = null,
    val ratingMotivationTemplate: ApiTemplate? = null,
    val orderRatingChangesTitleTemplate: ApiTemplate? = null,
    val orderRatingChangesBodyTemplate: ApiTemplate? = null,
    val givenClientRating: Int? = null,
    val givenClientComment: String? = null,
    val eulaUrl: String? = null,
    val tapToGoSpec: TapToGoSpec? = null,
    val tapToGoPaymentInstructionUrl: String? = null,
    val isTapToGoPaymentInstructionVisible: Boolean = false,
    val invoiceUrl: String? = null,
    /** Whether the courier may skip what is left of the order. */
    val isSkipOptionAvailable: Boolean = false,
    /** Whether the courier has opened the order since it was assigned; set locally on opening. */
    var isViewedByCourier: Boolean = false,
) : OrderListItem, Serializable {

    /** Which list the order is in. */
    enum class Type(val value: String) {
        AVAILABLE("available"),
        ACTIVE("active"),
        COMPLETED("completed");

        /** The type as analytics names it. */
        fun toAnalyticsType(): String = value

        companion object {
            /**
             * A missing or unknown type reads as AVAILABLE, so such an order is treated as an
             * available one.
             */
            @JvmStatic
            fun fromValue(value: String?): Type = values().firstOrNull { it.value == value } ?: AVAILABLE
        }
    }

    /** How the client pays for the order. */
    enum class PaymentMethod(val value: String) {
        CASH("cash"),
        BANK_CARD("bank_card"),
        ON_ACCOUNT("on_account"),
        PAYMENT_SYSTEM("payment_system"),
        QIWI("qiwi");

        companion object {
            /**
             * Unlike Type, a missing or unknown method gives null rather than a default.
             */
            @JvmStatic
            fun fromValue(value: String?): PaymentMethod? = values().firstOrNull { it.value == value }
        }
    }

    /** How the courier meets the recipient. */
    enum class MeetingType(val value: String) {
        NOT_DEFINED("not_defined"),
        DOOR_TO_DOOR("door_to_door"),
        HOUSE_TO_HOUSE("house_to_house");

        companion object {
            /**
             * A missing or unknown value reads as NOT_DEFINED.
             */
            @JvmStatic
            fun fromValue(value: String?): MeetingType = values().firstOrNull { it.value == value } ?: NOT_DEFINED
        }
    }

    override val listItemId: String get() = id

    override val listItemType: OrderListItemType get() = OrderListItemType.ORDER

    /** When the first point's window opens. */
    override val startDate: DateTime? get() = getStartPoint()?.requiredStartDateTime

    /** When the first unfinished point's window opens; null when all are finished. */
    override val nextDate: DateTime? get() = points.firstOrNull { !it.isFinished }?.requiredStartDateTime

    // With no points, both coordinates fall back to 0.0. An order with an empty points list is
    // therefore placed at lat 0, lon 0.
    override val firstPointLocation: GeoPoint get() = GeoPoint(getStartPoint()?.lat ?: 0.0, getStartPoint()?.lon ?: 0.0)

    /** On the available orders' map an order stands at its first point. */
    override val lat: Double get() = firstPointLocation.lat

    override val lon: Double get() = firstPointLocation.lon

    // The map shows what the courier earns; bonusAmount is not added.
    override val onMapAmount: BigDecimal get() = paymentAmount

    // True for an order with no points, since all() over an empty list is true.
    val areAllPointsFinished: Boolean get() = points.all { it.isFinished }

    fun getPoint(pointId: String): Point? = points.firstOrNull { it.id == pointId }

    // Null only when the order has no points.
    fun getStartPoint(): Point? = points.firstOrNull()

    /** The point being executed: started or arrived at and not finished; null when none. */
    fun getStartedPointOrNull(): Point? = points.firstOrNull { it.isActive() }

    // True once any point has begun in any way: started on the server or locally, arrived at, or
    // finished. Unlike getStartedPointOrNull, finished points count here.
    fun isStartedOrFinished(): Boolean = points.any { it.isExecutionStarted || it.isArrived() || it.isFinished }

    /** The spelling callers use for [isLiftingRequired]. */
    fun isLiftingRequared(): Boolean = isLiftingRequired

    fun hasTapToGo(): Boolean = tapToGoSpec != null

    // A blank URL counts as no invoice, the same as null.
    fun hasInvoice(): Boolean = !invoiceUrl.isNullOrBlank()

    /** The id as it is shown to the courier, without leading zeros. */
    val trimmedDisplayedId: String get() = id.trimStart('0').ifEmpty { id }

    fun getPaymentDetails(): List<PaymentDetailRow> = paymentDetailRows

    fun getBonusDetails(): List<PaymentDetailRow> = bonusDetailRows
}
