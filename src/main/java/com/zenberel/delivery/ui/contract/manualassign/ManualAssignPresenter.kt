/*
 * Turns the provider's contract into list items for the view and submits a chosen order to the
 * contract. On attach it builds a hint, a divider and a row per order, or asks for the empty state
 * when there are no orders. Selecting an order maps all of its points to point items. Accepting
 * calls provider.addOrderToContract, observes the result on the main-thread scheduler, and either
 * exits through the router on Success or shows an error string; stream errors count as a generic
 * failure and are also sent to Crashlytics.
 */
package com.zenberel.delivery.ui.contract.manualassign

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import io.reactivex.Scheduler
import items.DividerItem
import items.HintItem
import items.OrderItem
import items.PointItem
import com.github.terrakok.cicerone.Router
import manualassign.ManualAssignOrder as ContractOrder
import app.resources.ResourceIds
import results.AddOrderToContractResult
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.foldToList

class ManualAssignPresenter(
    private val mainThreadScheduler: Scheduler,
    private val provider: ManualAssignProvider,
    private val strings: StringResources,
    private val router: Router
) : BaseMoxyPresenter<ManualAssignView>() {

    /**
     * A single divider instance is reused between every row.
     */
    private val dividerItem = DividerItem()

    /**
     * The contract is read once when the presenter is built, and every list is built from that
     * snapshot.
     */
    private var contract = provider.contract

    /**
     * Returns null when the point has no client order id, so the row is left without a formatted
     * title.
     */
    private fun formatPointTitle(point: ContractOrder.Point): String? {
        return if (point.clientOrderId != null) {
            strings.format(ResourceIds.pointDetailsFormat, point.clientOrderId!!)
        } else {
            null
        }
    }

    private fun buildHeaderItems(): List<AdapterItem> = listOf(
        HintItem(strings.getString(ResourceIds.manualAssignHint)),
        dividerItem
    )

    /**
     * Each order's title and address come from its first point; an order with no points makes
     * first() throw. The fold lambda adds each order item followed by the shared divider.
     */
    private fun buildOrderItems(contract: DetailedContract): List<AdapterItem> {
        return contract
            .orders
            .map { it.id to it.points.first() }
            .map { OrderItem(formatPointTitle(it.second), it.second.address, it.first) }
            .foldToList { list, item -> list + item + dividerItem }
    }

    /**
     * first() throws if orderId is not in the snapshot taken at construction.
     */
    private fun buildPointItems(orderId: Long): List<PointItem> {
        return contract
            .orders
            .first { it.id == orderId }
            .points
            .map { PointItem(it.address, it.clientOrderId) }
    }

    fun onAcceptPressed(orderId: Long) {
        val disposable = provider
            .addOrderToContract(orderId)
            .observeOn(mainThreadScheduler)
            .subscribe(::onAcceptSuccess, ::onAcceptFailure)
        // Disposed when the presenter is destroyed, so a late result does not reach a dead view or
        // router.
        disposeOnDestroy(disposable)
    }

    override fun onAttachView(view: ManualAssignView) {
        super.onAttachView(view)
        val orders = buildOrderItems(contract)

        // Header items are added only when there is at least one order.
        if (orders.isNotEmpty()) {
            val headers = buildHeaderItems()
            view.showOrders(headers + orders)
        } else {
            view.showEmptyState()
        }
    }

    private fun onAcceptFailure(error: Throwable) {
        // Reuses the result mapping, so any stream error shows the generic error message.
        onAcceptSuccess(AddOrderToContractResult.Failure)
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    private fun onAcceptSuccess(result: AddOrderToContractResult) {
        // The when gives a string id, or null for Success; null takes the elvis branch to
        // router.exit(). For example, LimitExceeded shows limitExceededError and keeps the screen
        // open.
        when (result) {
            is AddOrderToContractResult.Success -> null
            is AddOrderToContractResult.OrderNotAvailable -> ResourceIds.orderNotAvailableError
            is AddOrderToContractResult.OrderConflict -> ResourceIds.orderConflictError
            is AddOrderToContractResult.ContractClosed -> ResourceIds.contractClosedError
            is AddOrderToContractResult.LimitExceeded -> ResourceIds.limitExceededError
            is AddOrderToContractResult.Failure -> ResourceIds.genericError
        }?.let {
            viewState.showErrorMessage(strings.getString(it))
        } ?: router.exit()
    }

    fun onOrderSelected(orderId: Long) {
        val points = buildPointItems(orderId)
        viewState.showPoints(orderId, points)
    }
}
