/*
 * Small value types and enums that orders and points carry: cash-on-delivery payment types, deny
 * reasons, abandon terms and methods, arrival statuses, and Serializable detail holders. Each enum
 * decodes a server string, and the fallback for an unknown string differs by type. CodPaymentType,
 * OrderAbandonMethod and ArrivalStatus give null. DenyReasonCode gives OTHER, or null when blank.
 * OrderAbandonStatus gives NORMAL.
 */
package ru.mibetec.model.order.local

import com.google.gson.JsonObject
import java.io.Serializable
import java.math.BigDecimal
import org.joda.time.DateTime

/** How the recipient can pay cash on delivery at a point. */
enum class CodPaymentType(val value: String) {
    /**
     * Only RAZORPAY, SBERBANK, PHONE_PE and OY_PAYMENT_LINK count as link payments; CASH, OY_QRIS
     * and IBOX do not. checkInInstructionBody builds a resource name from the value, so PHONE_PE
     * gives delayed_check_in_guide_phone_pe.
     */
    CASH("cash"),
    RAZORPAY("razorpay"),
    SBERBANK("sberbank"),
    PHONE_PE("phone_pe"),
    OY_QRIS("oy_qris"),
    OY_PAYMENT_LINK("oy_payment_link"),
    IBOX("ibox");

    /** Whether the recipient pays this way through a payment link. */
    val isLinkPaymentAvailable: Boolean get() = this == RAZORPAY || this == SBERBANK || this == PHONE_PE || this == OY_PAYMENT_LINK

    /** The name of the string that tells the courier how a payment of this type is taken. */
    val checkInInstructionBody: String get() = "delayed_check_in_guide_$value"

    companion object {
        /**
         * Null for a missing or unknown value.
         */
        @JvmStatic
        fun fromValue(value: String?): CodPaymentType? = values().firstOrNull { it.value == value }
    }
}

/** Why the courier may not take an available order. */
enum class DenyReasonCode(val value: String) {
    COD_ORDERS_NOT_ALLOWED_FOR_COURIERS_WITH_COD_DEBT("cod_orders_not_allowed_for_couriers_with_cod_debt"),
    COD_ORDERS_NOT_ALLOWED_FOR_COURIERS_WITH_COD_ORDER("cod_orders_not_allowed_for_couriers_with_cod_order"),
    OTHER("other");

    companion object {
        /**
         * A blank or missing code means no deny reason. A non-blank code the app does not know
         * becomes OTHER. For example, "xyz" gives OTHER, while "" gives null.
         */
        @JvmStatic
        fun fromValue(value: String?): DenyReasonCode? =
            if (value.isNullOrBlank()) null else values().firstOrNull { it.value == value } ?: OTHER
    }
}

/** How urgent abandoning the order is: the fee grows from NORMAL through WARNING to CRITICAL. */
enum class OrderAbandonStatus(val value: String) {
    NORMAL("normal"),
    WARNING("warning"),
    CRITICAL("critical");

    companion object {
        /**
         * A missing or unknown status reads as NORMAL, the lowest level.
         */
        @JvmStatic
        fun fromValue(value: String?): OrderAbandonStatus = values().firstOrNull { it.value == value } ?: NORMAL
    }
}

/** The ways the courier can abandon an order. */
enum class OrderAbandonMethod(val value: String) {
    MANUAL("manual"),
    AUTO_FEE_FREE("auto_fee_free");

    companion object {
        /**
         * Null for a missing or unknown method.
         */
        @JvmStatic
        fun fromValue(value: String?): OrderAbandonMethod? = values().firstOrNull { it.value == value }
    }
}

/** Whether and on what terms the courier can abandon an active order. */
data class AbandonState(
    val isAbandonable: Boolean,
    val status: OrderAbandonStatus,
    val methods: List<OrderAbandonMethod>,
    val feeAmount: BigDecimal?,
    val warningDeadline: DateTime?,
    val normalDeadline: DateTime?,
) : Serializable

/** The login and key the Tap-to-Go SoftPOS app takes a card payment for the order with. */
data class TapToGoSpec(
    val login: String?,
    val key: String?,
    val code: String?,
) : Serializable

/** A photo with a caption that helps the courier find the way over the last metres. */
data class InvisibleMileHint(
    val imageUrl: String,
    val text: String?,
) : Serializable

/** One package handed over at a point. */
data class Package(
    val id: String,
    val description: String?,
    val code: String?,
    /** The price of one item and how many there are. */
    val itemPaymentAmount: java.math.BigDecimal = java.math.BigDecimal.ZERO,
    val itemsCount: Int = 1,
    /** The picture of the ware, when it has one. */
    val wareCode: String? = null,
) : Serializable

/** How to find a point, shown over its address: a text, a longer description, a colour and an icon name. */
data class PointNavigation(
    val text: String,
    val description: ru.mibetec.base.model.templates.local.ApiTemplate?,
    val color: String?,
    val icon: String?,
) : Serializable

/** An instruction of the client to the courier; important ones are shown above the details. */
data class Instruction(
    val contentHtml: String,
    val isImportant: Boolean,
) : Serializable

/** One line of the order's details table, as the server words it. */
data class OrderDetailItem(
    val title: String,
    val value: String?,
) : Serializable

/** What the service keeps of the order's price and what the courier pays for it. */
data class CommissionDetails(
    val total: PaymentDetails?,
    val detalization: List<PaymentDetails>,
    val payment: PaymentDetails,
) : Serializable {
    /**
     * One amount with its label. It is used for the total, for each breakdown line and for the
     * courier's payment.
     */
    data class PaymentDetails(val amount: BigDecimal, val title: String) : Serializable
}

/** One row of a price breakdown, read from the server's JSON object (`title`, `value`). */
data class PaymentDetailRow(
    val title: String?,
    val value: String?,
) : Serializable {
    /**
     * Reads title and value only when they are JSON primitives. A missing field, a JSON null, an
     * object or an array gives null. A number primitive comes back as a string, so 120 becomes
     * "120".
     */
    constructor(json: JsonObject) : this(
        json.get("title")?.takeIf { it.isJsonPrimitive }?.asString,
        json.get("value")?.takeIf { it.isJsonPrimitive }?.asString,
    )
}

/** How the courier's arrival at a point compares with its time window, as the server judges it. */
enum class ArrivalStatus(val value: String) {
    ON_TIME("on_time"),
    LATE("late"),
    EARLY("early");

    companion object {
        /** Null for a value the app doesn't know. */
        @JvmStatic
        fun fromValue(value: String?): ArrivalStatus? = values().firstOrNull { it.value == value }
    }
}
