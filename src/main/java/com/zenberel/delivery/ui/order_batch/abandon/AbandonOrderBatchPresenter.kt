/*
 * Drives a screen for abandoning an order batch. On attach it shows a fixed header, then either
 * renders the cached batch and reason list or loads them from the repository, working on the io
 * scheduler and delivering results on the ui scheduler. The user picks a reason with selectReason,
 * which is stored and re-rendered as the checked item, and confirmAbandon sends that reason's id
 * together with the batch id. Every subscription is passed to addDisposable, and the cached fields
 * outlive the view, so a re-attached view gets its data without a new request.
 */
package com.zenberel.delivery.ui.order_batch.abandon

import app.resources.ResourceIds
import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.AbandonReasonItem
import schedulers.RxSchedulers
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.isNonZero
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_batch.local.AbandonOrderBatchReason
import ru.mibetec.model.order_batch.local.OrderBatch

class AbandonOrderBatchPresenter(
    private val batchId: Long,
    private val orderBatchProvider: OrderBatchRepository,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources
) : BasePresenter<AbandonOrderBatchView>() {

    /**
     * Null until a load emits a batch; onViewAttached uses this to choose between loading and
     * rendering.
     */
    private var orderBatch: OrderBatch? = null

    /**
     * Null means not yet loaded; selectReason and renderReasons dereference it with !!, so they
     * need a successful load first.
     */
    private var reasons: List<AbandonOrderBatchReason>? = null
    /**
     * Matched by equality in renderReasons to flag the checked item; confirmAbandon stops with an
     * error while it is null.
     */
    private var selectedReason: AbandonOrderBatchReason? = null

    private fun loadReasons() {
        // The emitted list is cached and rendered. On failure an error dialog is shown and reasons
        // stays null, so retryLoadReasons or the next attach requests it again.
        orderBatchProvider.hideBatch(batchId)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.ui())
            .doOnSubscribe { view?.showLoading() }
            .subscribe(
                {
                    reasons = it
                    renderReasons()
                },
                {
                    view!!.showErrorDialog(
                        title = strings.getString(ResourceIds.abandonReasonsLoadErrorTitle),
                        message = strings.getString(ResourceIds.abandonReasonsLoadErrorMessage)
                    )
                }
            )
            .also { addDisposable(it) }
    }

    /**
     * The title and subtitle both build the order count with getPlural, which picks one of three
     * forms.
     */
    private fun renderOrderBatch(orderBatch: OrderBatch) {
        view!!.setTitle(
            strings.format(
                ResourceIds.abandonTitle, mapOf(
                    "orders_count" to strings.getPlural(
                        orderBatch.orders.size,
                        ResourceIds.ordersCountOne, ResourceIds.ordersCountFew, ResourceIds.ordersCountMany
                    )
                )
            )
        )
        view!!.setSubtitle(
            buildString {
                append(
                    strings.format(
                        ResourceIds.order_batch_abandon_button_title,
                        mapOf(
                            "orders_count" to strings.getPlural(
                                orderBatch.orders.size,
                                ResourceIds.ordersCountOne, ResourceIds.ordersCountFew, ResourceIds.ordersCountMany
                            )
                        )
                    )
                )
                // The abandon fee is shown only when it is set and non-zero
                if (orderBatch.abandonFee != null && orderBatch.abandonFee!!.isNonZero()) {
                    // Produces text such as " (-<formatted fee>)" after the button title.
                    append(" (-${currencyFormatUtils.format(orderBatch.abandonFee!!)})")
                }
            }
        )
    }

    private fun renderReasons() {
        // Rebuilds every item on each call, so the check mark moves from the old selection to the
        // new one.
        view!!.setReasons(reasons!!.map { reason ->
            AbandonReasonItem(reason, reason == selectedReason)
        })
    }

    private fun loadOrderBatch() {
        orderBatchProvider.loadBatch(batchId)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.ui())
            .subscribe(
                { it ->
                    orderBatch = it
                    // A null emission is cached as null, so nothing is rendered and the next
                    // attach loads the batch again.
                    it?.let(::renderOrderBatch)
                },
                {
                    // The batch stays null after a failure, so the next bindView loads it again.
                }
            )
            .also { addDisposable(it) }
    }

    fun confirmAbandon() {
        val reason = selectedReason
        if (reason == null) {
            view!!.showError(strings.getString(ResourceIds.abandonReasonNotSelected))
            return
        }

        // Progress is shown on subscribe. hideLoading runs only on completion; a failure is
        // reported through showConfirmError.
        orderBatchProvider.moveOrderToBatch(batchId, reason.id)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.ui())
            .doOnSubscribe { view!!.showAbandonProgress() }
            .doOnComplete { view!!.hideLoading() }
            .subscribe(
                { view!!.showToast(strings.getString(ResourceIds.abandonSuccessMessage)) },
                { view!!.showConfirmError(strings.getString(ResourceIds.abandonErrorMessage)) }
            )
            .also { addDisposable(it) }
    }

    fun selectReason(reasonId: Long) {
        // Throws if reasons has not loaded or no reason has this id. A match replaces any earlier
        // selection.
        selectedReason = reasons!!.find { it.id == reasonId }!!
        renderReasons()
    }

    fun closeScreen() {
        view!!.close()
    }

    fun retryLoadReasons() {
        loadReasons()
    }

    override fun onViewAttached(view: AbandonOrderBatchView) {

        view.setHeader(
            title = strings.getString(ResourceIds.abandonHeaderTitle),
            description = strings.getString(ResourceIds.abandonHeaderDescription)
        )

        // The batch and the reasons are handled separately, so one can come from cache while the
        // other is loaded.
        if (orderBatch == null) {
            loadOrderBatch()
        } else {
            renderOrderBatch(orderBatch!!)
        }

        if (reasons == null) {
            loadReasons()
        } else {
            renderReasons()
        }
    }
}
