/*
 * Builds the app's order model from the backend's answer in one pass: the order's own fields are
 * copied or derived, and each point is mapped with its position so it knows its sequence and
 * whether it is first or last. Amounts and times arrive as strings and are parsed here, blank ones
 * giving zero or null. A missing id on the order or on any point makes the whole mapping fail
 * rather than dropping that part.
 */
package ep

import java.math.BigDecimal
import orders.OrderDto
import orders.OrderPointDto
import org.joda.time.DateTime
import ru.mibetec.model.order.local.AbandonState
import ru.mibetec.model.order.local.CodPaymentType
import ru.mibetec.model.order.local.OrderAbandonMethod
import ru.mibetec.model.order.local.OrderAbandonStatus
import ru.mibetec.model.order.local.DenyReasonCode
import ru.mibetec.model.order.local.InvisibleMileHint
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

/**
 * Turns the backend's order into the app's [Order]. [updatedAt] is when the answer was made (the
 * server's time where it gives one). Orders without an id are not orders: mapping one throws.
 */
object OrderMapper {

    /**
     * Throws IllegalArgumentException for a missing order or point id, and lets the parse error of
     * a malformed amount or time escape; nothing is partly mapped.
     */
    @JvmStatic
    fun map(dto: OrderDto, updatedAt: DateTime): Order {
        // Any id type becomes its string form, e.g. a numeric 42 gives "42", and every point gets
        // this same string.
        val orderId = requireNotNull(dto.orderId) { "Order without order_id" }.toString()
        // No points list gives an order with no points, not a failure.
        val pointDtos = dto.points.orEmpty()
        // Derived fields: note falls back to noteForOrder; isDenied is true when either the reason
        // text or its code is present; the COD photo counts as taken once its URL exists. Abandon
        // status is always NORMAL with the manual method, and the fee stays null when absent but
        // becomes zero when blank.
        return Order(
            id = orderId,
            type = Order.Type.fromValue(dto.status),
            points = pointDtos.mapIndexed { index, point -> mapPoint(point, orderId, index, pointDtos.size) },
            updatedAt = updatedAt,
            orderName = dto.orderName,
            matter = dto.matter,
            matterNote = dto.matterNote,
            note = dto.note ?: dto.noteForOrder,
            privateNote = dto.noteForCourier,
            publicClientName = dto.contactPerson,
            contactPhone = dto.contactPhone,
            contactPhoneAlt = dto.contactPhoneAlt,
            vehicleTypeId = dto.vehicleTypeId,
            totalWeightLabel = dto.totalWeightLabel,
            paymentMethod = Order.PaymentMethod.fromValue(dto.paymentMethod),
            paymentAmount = amount(dto.paymentAmount),
            backpayment = amount(dto.backpaymentAmount),
            backPaymentDetails = dto.backpaymentDetails,
            isBackpaymentCompelete = dto.backpaymentComplete,
            isBackpaymentPhotoRequired = dto.isBackpaymentPhotoRequired,
            buyoutAmount = amount(dto.buyoutAmount),
            detailCurrencyCourierCodPayment = amount(dto.detailCurrencyCourierCodPayment),
            isCourierCodPaymentPhotoRequired = dto.isCourierCodPaymentPhotoRequired,
            isCourierCodPaymentPhotoComplete = dto.courierCodPaymentPhotoUrl != null,
            courierCodPaymentPhotoUrl = dto.courierCodPaymentPhotoUrl,
            freeWaitingMinutes = dto.freeWaitingMinutes ?: 0,
            maxPaidWaitingMinutes = dto.maxPaidWaitingMinutes ?: 0,
            isLiftingRequired = dto.requireLoading,
            isPhoneMaskingEnabled = dto.isPhoneMaskingEnabled,
            isContractOrder = dto.isContractOrder,
            contractId = dto.contractId,
            isEditable = dto.isEditable,
            isDenied = dto.denyReason != null || dto.denyReasonCode != null,
            denyReason = dto.denyReason,
            denyReasonCode = DenyReasonCode.fromValue(dto.denyReasonCode),
            givenClientRating = dto.givenClientRating,
            givenClientComment = dto.givenClientComment,
            invoiceUrl = dto.invoiceUrl,
            isSkipOptionAvailable = dto.isSkipOptionAvailable,
            abandonState = AbandonState(dto.isAbandonAvailable, OrderAbandonStatus.NORMAL, listOf(OrderAbandonMethod.MANUAL),
                dto.abandonFee?.let(::amount), null, null),
            isViewedByCourier = dto.isViewedByCourier,
        )
    }

    /**
     * sequence is 1-based, so the third point gets 3; with one point it is both first and last.
     * Missing coordinates become 0.0, and hints without an image and unknown COD or check-in
     * values are dropped.
     */
    private fun mapPoint(dto: OrderPointDto, orderId: String, index: Int, count: Int) = Point(
        id = requireNotNull(dto.pointId) { "Point without point_id in order $orderId" }.toString(),
        orderId = orderId,
        sequence = index + 1,
        address = dto.address.orEmpty(),
        lat = dto.lat ?: 0.0,
        lon = dto.lon ?: 0.0,
        person = dto.contactPerson,
        phone = dto.contactPhone,
        note = dto.note,
        invisibleMileHints = dto.invisibleMileHints.orEmpty().mapNotNull { hint -> hint.imageUrl?.let { InvisibleMileHint(it, hint.text) } },
        binLocation = dto.binLocation,
        clientOrderId = dto.clientOrderId,
        buyoutAmount = amount(dto.buyoutAmount),
        codPaymentTypes = dto.codPaymentTypes.orEmpty().mapNotNull { CodPaymentType.fromValue(it) },
        checkInMethods = dto.checkInMethods.orEmpty().mapNotNull { Point.CheckInMethod.fromValue(it) },
        isPackIdVerificationRequired = dto.isPackIdVerificationRequired,
        requiredStartDateTime = time(dto.requiredStartDatetime),
        arriveBefore = time(dto.requiredFinishDatetime),
        arrivalDateTime = time(dto.courierArrivalDatetime),
        courierStartDateTime = time(dto.courierStartDatetime),
        courierFinishDateTime = time(dto.courierVisitDatetime),
        isFirstAddress = index == 0,
        isLastAddress = index == count - 1,
    )

    /**
     * Null or blank gives ZERO, "12.50" gives 12.50, and a non-numeric text throws
     * NumberFormatException.
     */
    private fun amount(value: String?): BigDecimal = value?.takeIf { it.isNotBlank() }?.let { BigDecimal(it) } ?: BigDecimal.ZERO

    /**
     * Null or blank gives null; otherwise Joda parses it as ISO 8601 and throws on anything else.
     */
    private fun time(value: String?): DateTime? = value?.takeIf { it.isNotBlank() }?.let { DateTime.parse(it) }
}
