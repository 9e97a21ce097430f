/*
 * Models a batch as a list item that the order lists and the map show beside single orders.
 * fromDto turns the server's DTO into the model, fills defaults for missing fields and stamps the
 * batch and its orders with one receipt time. The map position, first point and dates are derived
 * from addressPoints on each access, so they follow whatever points this copy holds.
 */
package ru.mibetec.model.order_batch.local

import api.OrderBatchDto
import ep.OrderMapper
import java.io.Serializable
import java.math.BigDecimal
import org.joda.time.DateTime
import ru.mibetec.base.model.location.GeoPoint
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrderDetailItem
import ru.mibetec.model.shared.order_list.OrderListItem
import ru.mibetec.model.shared.order_list.OrderListItemType

/**
 * Several orders the courier takes together: their [orders], the [addressPoints] of the route that
 * joins them, what the courier earns ([paymentAmount]) and what abandoning costs. [sortOrder] is
 * the batch's place in the server's list of available batches; [updatedAt] is when this copy was
 * received.
 */
data class OrderBatch(
    val id: Long,
    val status: Status,
    val orders: List<Order>,
    val addressPoints: List<AddressPoint>,
    val paymentAmount: BigDecimal,
    val abandonFee: BigDecimal?,
    val isAbandonAvailable: Boolean,
    val fullDetails: List<OrderDetailItem>,
    val sortOrder: Int?,
    val updatedAt: DateTime,
) : OrderListItem, Serializable {

    enum class Status(val value: String) {
        AVAILABLE("available"),
        ACTIVE("active"),
        COMPLETED("completed"),
        CANCELED("canceled");

        /**
         * Example: "Active" gives ACTIVE, while null or an unlisted string falls back to
         * AVAILABLE.
         */
        companion object {
            /** Unknown or missing values count as AVAILABLE. */
            @JvmStatic
            fun fromDto(value: String?): Status = values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: AVAILABLE
        }
    }

    /** The amount the available-orders map shows on the batch's marker. */
    override val onMapAmount: BigDecimal get() = paymentAmount

    /**
     * With no address points the location is 0.0, 0.0 rather than null.
     */
    override val firstPointLocation: GeoPoint
        get() = addressPoints.firstOrNull().let { GeoPoint(it?.latitude ?: 0.0, it?.longitude ?: 0.0) }

    /** On the available orders' map a batch stands at the middle of its points. */
    override val lat: Double get() = addressPoints.map { it.latitude }.average().takeUnless { it.isNaN() } ?: 0.0

    /**
     * Example: points at longitudes 30.0 and 31.0 give 30.5. With no points the average is NaN,
     * which becomes 0.0.
     */
    override val lon: Double get() = addressPoints.map { it.longitude }.average().takeUnless { it.isNaN() } ?: 0.0

    /**
     * The list id is the batch id as text, which OrderListItemsProvider.refreshItem turns back
     * into a number with toLong.
     */
    override val listItemId: String get() = id.toString()

    /**
     * List code branches on this type instead of checking the class, as refreshItem does.
     */
    override val listItemType: OrderListItemType get() = OrderListItemType.BATCH

    /**
     * The earliest start among all points, completed or not; null when there are no points.
     */
    override val startDate: DateTime? get() = addressPoints.minOfOrNull { it.startTime }

    /** The start of the first point not yet completed. */
    override val nextDate: DateTime?
        get() = addressPoints.filter { it.status != AddressPoint.Status.COMPLETED }.minOfOrNull { it.startTime }

    /**
     * Defaults: a missing payment becomes zero, a missing abandon flag false, a missing fee stays
     * null, and detail rows without a title are dropped.
     */
    companion object {
        /** Throws when the DTO has no id; its orders are stamped with [updatedAt]. */
        @JvmStatic
        fun fromDto(dto: OrderBatchDto, sortOrder: Int?, updatedAt: DateTime) = OrderBatch(
            id = requireNotNull(dto.id) { "Order batch without order_batch_id" },
            status = Status.fromDto(dto.status),
            orders = dto.orders.orEmpty().map { OrderMapper.map(it, updatedAt) },
            addressPoints = dto.addressPoints.orEmpty().map { AddressPoint(it) },
            paymentAmount = dto.paymentAmount?.let { BigDecimal(it) } ?: BigDecimal.ZERO,
            abandonFee = dto.abandonFee?.let { BigDecimal(it) },
            isAbandonAvailable = dto.isAbandonAvailable ?: false,
            fullDetails = dto.details.orEmpty().mapNotNull { row -> row.title?.let { OrderDetailItem(it, row.value) } },
            sortOrder = sortOrder,
            updatedAt = updatedAt,
        )
    }
}
