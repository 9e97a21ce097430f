/*
 * Maps one order to the bottom button's state in a single pass.
 */
package mapping

import delivery.AddressModel
import delivery.DeliveryHelper
import ru.mibetec.model.order.local.Order

/** Turns an order into what its bottom button reads ([DeliveryHelper]). */
class DeliveryMapper {
    fun map(order: Order, isArrivalMode: Boolean): DeliveryHelper {
        // The current point is the first unfinished one; when all are finished it is null and no
        // address is marked.
        val current = order.points.firstOrNull { !it.isFinished }
        // Only an ACTIVE order marks a current address and can be confirmed; payment and transfer
        // stay pending while their photo is required and not yet taken.
        return DeliveryHelper(
            orderId = order.id,
            orderType = order.type,
            isArrivalMode = isArrivalMode,
            addresses = order.points.map { AddressModel(it, order, order.type == Order.Type.ACTIVE && it == current) },
            isConfirmable = order.type == Order.Type.ACTIVE,
            isPaymentPending = order.isCourierCodPaymentPhotoRequired && !order.isCourierCodPaymentPhotoComplete,
            paymentAmount = order.detailCurrencyCourierCodPayment,
            paymentInfo = order.paymentMethod?.value,
            isTransferPending = order.isBackpaymentPhotoRequired && !order.isBackpaymentCompelete,
            transferAmount = order.backpayment,
            skipOption = order.isSkipOptionAvailable,
        )
    }
}
