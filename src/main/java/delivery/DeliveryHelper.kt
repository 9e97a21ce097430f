/*
 * Carries an order's state for the bottom button as values the caller has already worked out;
 * nothing is computed here.
 */
package delivery

import java.math.BigDecimal
import ru.mibetec.model.order.local.Order

/**
 * An order as its bottom button reads it: its addresses in the order of execution and what is
 * still to be paid or transferred. [isArrivalMode] is set while the order has changes the courier
 * has not seen ([isClosed]): they are shown, or accepted when [isConfirmable].
 */
class DeliveryHelper(
    val orderId: String,
    val orderType: Order.Type,
    val isArrivalMode: Boolean,
    val addresses: List<AddressModel>,
    val isConfirmable: Boolean,
    val isPaymentPending: Boolean,
    val paymentAmount: BigDecimal?,
    val paymentInfo: String?,
    val isTransferPending: Boolean,
    val transferAmount: BigDecimal,
    private val skipOption: Boolean,
) {
    /**
     * Same value as isArrivalMode under a second name.
     */
    val isClosed: Boolean get() = isArrivalMode

    /**
     * The skip flag is private and is read only through this method.
     */
    fun hasSkipOption(): Boolean = skipOption
}
