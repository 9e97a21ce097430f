/*
 * Presenter for an order batch details screen: it turns a repository's batch stream, combined with
 * order version history, into a list of adapter items and one action button, and handles the
 * user's taps. Attaching the view subscribes to that stream and then starts an initial fetch and a
 * one-second staleness check. The fetch calls ignore their success values, so the screen changes
 * only when `observeBatch` emits. The fields `resource`, `batch` and `batchInfo` are written only
 * by that subscription and cleared on detach. Handlers that read `batch` with `!!` therefore need
 * at least one non-null emission first.
 */
package com.zenberel.delivery.ui.order_batch

import app.resources.ResourceIds

import com.zenberel.delivery.ui.order_batch.items.address.AddressViewItem
import com.zenberel.delivery.ui.order_batch.items.address_point.AddressPointViewItem
import com.zenberel.delivery.ui.order_batch.items.details_item.DetailsItemViewItem
import com.zenberel.delivery.ui.order_batch.items.payment.PaymentViewItem
import com.zenberel.delivery.ui.order_batch.items.section_title.SectionTitleViewItem
import com.zenberel.delivery.ui.order_batch.items.space.SpaceViewItem

import ru.mibetec.model.order.version_history.OrderVersions

import clipboard.ClipboardProvider

import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import schedulers.RxSchedulers
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.base.model.network_resource.NetworkResourceUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.isPositive
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.OrderBatchDetailsOpenedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_batch.local.AddressPoint
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.order_batch.local.OrderBatchError
import ru.mibetec.model.order_batch.local.OrderBatchLoadingException
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.order_list.local.RefreshId
import ru.mibetec.model.shared.order_list.OrderListItemType

/**
 * Every repository call uses `orderBatchId` as its key, and `refreshId` is only passed to open
 * tracking and log lines.
 */
class OrderBatchDetailsPresenter(
    private val orderBatchId: Long,
    private val refreshId: RefreshId?,
    private val orderBatchProvider: OrderBatchRepository,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val orderVersionHistoryProvider: OrderVersionHistoryProvider,
    private val appConfigProvider: AppConfigProvider,
    private val clipboardProvider: ClipboardProvider,
    private val timeZoneProvider: TimeZoneProvider,
    private val dateTimeFormatter: DateTimeFormatter,
    private val currencyFormatUtils: CurrencyFormatUtils,
    private val strings: StringResources,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val clock: DateTimeProvider
) : BasePresenter<OrderBatchView>() {

    /**
     * Metadata of the latest emission. The periodic check measures its age, so staleness refreshes
     * cannot start while it is null: before the first emission and after detach.
     */
    private var resource: NetworkResource.Metadata? = null
    /**
     * Last non-null batch seen. The accept, abandon and address handlers dereference it, so they
     * throw if called before the first loaded emission.
     */
    private var batch: OrderBatch? = null
    /**
     * Version history from the latest emission. An address row is navigable only when this history
     * contains that row's order.
     */
    private var batchInfo: OrderVersions? = null
    /**
     * Formatted once at construction and reused both as the screen title and as the text copied to
     * the clipboard.
     */
    private val batchNumber: String = strings.format(
        ResourceIds.order_batch_number,
        orderBatchId
    )

    /**
     * Tracks the open at most once per presenter instance. Detach does not reset it, so
     * reattaching does not track again.
     */
    private var viewTracked = false
    private var accepted = false

    /**
     * The flag is set before subscribing, so a failed tracking call is not retried on later
     * emissions. Only success and failure are logged.
     */
    private fun logAvailableOrderBatchView(batch: OrderBatch) {
        if (!viewTracked) {
            viewTracked = true

            orderListItemsProvider.trackOpen(batch.id, OrderListItemType.BATCH, refreshId)
                .subscribe({
                    logDetailsOpenTracked()
                }, { e ->
                    Log.error("Failed to track order batch details open, $orderBatchId $refreshId", e)
                })
                .ignoreDisposable()
        }
    }

    private fun logDetailsOpenTracked() {
        Log.info("Tracked order batch details open, $orderBatchId $refreshId")
    }

    /**
     * The initial fetch tries `getBatchById` first. An Offline loading error is passed straight
     * through. Any other failure falls back to `loadBatch`, and if that also fails, the original
     * error is reported rather than the fallback's. For example, if `getBatchById` fails with
     * NotFound and `loadBatch` fails with Offline, the user sees the not-found text.
     */
    private fun performInitialUpdate() {
        orderBatchProvider.getBatchById(orderBatchId)
            .observeOn(RxSchedulers.ui())
            .onErrorResumeNext { updateError: Throwable ->
                if (updateError is OrderBatchLoadingException &&
                    updateError.error is OrderBatchError.Offline
                ) {
                    Single.error<OrderBatch>(updateError)
                } else {
                    orderBatchProvider
                        .loadBatch(orderBatchId)
                        .onErrorResumeNext { _: Throwable -> Single.error<OrderBatch>(updateError) }
                }
            }
            .subscribe({ }, { e ->
                val error = mapToLoadingError(e)
                // Every failure ends as one of the three error kinds via `mapToLoadingError`, so
                // each one maps to exactly one warning string.
                val text = when (error) {
                    is OrderBatchError.Offline -> strings.getString(ResourceIds.order_batch_error_offline)
                    is OrderBatchError.NotFound -> strings.getString(ResourceIds.order_batch_error_not_found)
                    is OrderBatchError.Unknown -> strings.getString(ResourceIds.order_batch_error_unknown)
                }
                view!!.showWarning(text)
            })
            .addDisposable()
    }

    /**
     * Picks the bottom button from the batch status: accept for AVAILABLE, abandon for ACTIVE when
     * abandoning is allowed, and retry in every other case.
     */
    private fun updateActionButtons(batch: OrderBatch) {
        if (accepted) {
            view!!.hideEmptyState()
            return
        }

        when (batch.status) {
            OrderBatch.Status.AVAILABLE -> {
                view!!.showActionButton(
                    OrderBatchDetailsActionButton(
                        title = strings.format(
                            ResourceIds.order_batch_accept_button_title, mapOf(
                                "orders_count" to strings.getPlural(
                                    batch.orders.size,
                                    ResourceIds.orders_count_one,
                                    ResourceIds.orders_count_few,
                                    ResourceIds.orders_count_many
                                )
                            )
                        ),
                        subtitle = strings.getString(ResourceIds.order_batch_accept_button_subtitle),
                        style = OrderBatchDetailsActionButton.Style.PRIMARY,
                        action = OrderBatchDetailsActionButton.Action.ACCEPT
                    )
                )
            }
            OrderBatch.Status.ACTIVE -> {
                when (batch.isAbandonAvailable) {
                    true -> {
                        view!!.showActionButton(
                            OrderBatchDetailsActionButton(
                                title = buildString {
                                    append(
                                        strings.format(
                                            ResourceIds.order_batch_abandon_button_title, mapOf(
                                                "orders_count" to strings.getPlural(
                                                    batch.orders.size,
                                                    ResourceIds.orders_count_one,
                                                    ResourceIds.orders_count_few,
                                                    ResourceIds.orders_count_many
                                                )
                                            )
                                        )
                                    )

                                    // The fee suffix is added only for a non-null, positive fee. A
                                    // zero or missing fee leaves the plain title. A positive fee
                                    // appends a space and the formatted amount in parentheses with
                                    // a leading minus.
                                    val abandonFee = batch.abandonFee
                                    if (abandonFee != null && abandonFee.isPositive()) {
                                        append(" (-${currencyFormatUtils.format(abandonFee)})")
                                    }
                                },
                                subtitle = null,
                                style = OrderBatchDetailsActionButton.Style.DANGER,
                                action = OrderBatchDetailsActionButton.Action.ABANDON
                            )
                        )
                    }
                    // An ACTIVE batch that cannot be abandoned gets the retry control instead of a
                    // button.
                    false -> view!!.showRetry()
                }
            }
            else -> view!!.showRetry()
        }
    }

    /**
     * Rebuilds the whole item list on each call. The order is: payment, one item per full detail,
     * a 12dp blank space, a 1dp divider, then the address sections for the current status.
     */
    private fun refreshDetails(batch: OrderBatch) {
        val items = mutableListOf<AdapterItem>()

        items.add(PaymentViewItem(batch, currencyFormatUtils, strings))
        items.addAll(
            batch.fullDetails.map { DetailsItemViewItem(it, apiTemplateFormatter) }
        )
        items.add(SpaceViewItem(dp = 12, style = SpaceViewItem.Style.BLANK_SPACE))
        items.add(SpaceViewItem(dp = 1, style = SpaceViewItem.Style.HORIZONTAL_DIVIDER))

        // Local helper that appends to `items`. The point index comes from the batch's full
        // `addressPoints` list, not the filtered argument, so a point keeps its number whichever
        // section it lands in. Because `indexOf` compares by equality, equal duplicate points
        // share the first one's index.
        fun addAddressPointItems(addressPoints: List<AddressPoint>) {
            for (point in addressPoints) {
                val index = batch.addressPoints.indexOf(point)
                items.add(AddressPointViewItem(index, point))
                // Each address id resolves to the first order owning a point with that id, plus
                // that point. Ids that no order contains are dropped silently, so a point can have
                // fewer address rows than ids.
                val addresses = point.addressIds.mapNotNull { id ->
                    val order = batch.orders
                        .firstOrNull { o -> o.points.any { p -> p.id == id } }
                    val address = order?.points?.firstOrNull { i -> i.id == id }

                    if (order != null && address != null) {
                        order to address
                    } else {
                        null
                    }
                }

                for ((order, address) in addresses) {
                    items.add(
                        AddressViewItem(
                            addressPoint = point,
                            address = address,
                            order = order,
                            dateTimeFormatter = dateTimeFormatter,
                            currencyFormatUtils = currencyFormatUtils,
                            canNavigate = batch.status == OrderBatch.Status.ACTIVE
                                    && batchInfo?.find(order) != null,
                            strings = strings
                        )
                    )
                }
            }
        }

        // COMPLETED, CANCELED and AVAILABLE show all points in their original order. Any status
        // not named here gets only the header items.
        when (batch.status) {
            OrderBatch.Status.COMPLETED,
            OrderBatch.Status.CANCELED,
            OrderBatch.Status.AVAILABLE -> {
                addAddressPointItems(batch.addressPoints)
                items.add(
                    SpaceViewItem(
                        dp = 16,
                        style = SpaceViewItem.Style.BLANK_SPACE
                    )
                )
            }
            OrderBatch.Status.ACTIVE -> {
                // ACTIVE batches are split into completed, active and planned sections, in that
                // order. A section with no points gets no title and no trailing space, and points
                // with any other status appear in no section.
                val completedAddressPoints =
                    batch.addressPoints.filter { i -> i.status == AddressPoint.Status.COMPLETED }
                if (completedAddressPoints.isNotEmpty()) {
                    items.add(SectionTitleViewItem(strings.getString(ResourceIds.order_batch_section_completed)))
                    addAddressPointItems(completedAddressPoints)
                    items.add(
                        SpaceViewItem(
                            dp = 16,
                            style = SpaceViewItem.Style.BLANK_SPACE
                        )
                    )
                }
                val activeAddressPoints =
                    batch.addressPoints.filter { i -> i.status == AddressPoint.Status.ACTIVE }
                if (activeAddressPoints.isNotEmpty()) {
                    items.add(SectionTitleViewItem(strings.getString(ResourceIds.order_batch_section_active)))
                    addAddressPointItems(activeAddressPoints)
                    items.add(
                        SpaceViewItem(
                            dp = 16,
                            style = SpaceViewItem.Style.BLANK_SPACE
                        )
                    )
                }
                val plannedAddressPoints =
                    batch.addressPoints.filter { i -> i.status == AddressPoint.Status.PLANNED }
                if (plannedAddressPoints.isNotEmpty()) {
                    items.add(SectionTitleViewItem(strings.getString(ResourceIds.order_batch_section_planned)))
                    addAddressPointItems(plannedAddressPoints)
                    items.add(
                        SpaceViewItem(
                            dp = 16,
                            style = SpaceViewItem.Style.BLANK_SPACE
                        )
                    )
                }
            }
        }

        // `toList` hands the view a separate list, so later changes to `items` cannot reach it.
        view!!.showOrderList(items.toList())
    }

    /**
     * The detail list is rendered before the action buttons on every emission.
     */
    private fun refreshContent(batch: OrderBatch) {
        refreshDetails(batch)
        updateActionButtons(batch)
    }

    /**
     * Each one-second tick is observed on the UI thread and compares the age of `resource` against
     * the server's refresh interval. No in-flight request is tracked, so every tick past the
     * interval starts another fetch until a newer emission replaces `resource`.
     */
    private fun schedulePeriodicUpdate() {
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(RxSchedulers.ui())
            .subscribe {
                val duration = resource?.let { r ->
                    NetworkResourceUtils.ageOf(
                        r,
                        now = clock.now()
                    )
                }
                if (duration != null && duration.isLongerThan(appConfigProvider.serverConfig().refreshInterval)) {
                    orderBatchProvider.getBatchById(orderBatchId)
                        .observeOn(RxSchedulers.ui())
                        .subscribe({}, { e ->
                            val error = mapToLoadingError(e)
                            // Only Offline failures reach the user here. Other periodic fetch
                            // errors are silent.
                            if (error is OrderBatchError.Offline) {
                                view!!.showWarning(strings.getString(ResourceIds.order_batch_error_offline))
                            }
                        })
                        .addDisposable()
                }
            }
            .addDisposable()
    }

    /**
     * Each emitted batch, null included, is wrapped with metadata built from its `updatedAt`.
     * `combineLatest` emits nothing until both the batch stream and the history stream have
     * produced a value, and after that it re-emits whenever either changes.
     */
    private fun subscribeToData() {
        val networkResults = orderBatchProvider.observeBatch(orderBatchId)
            .map { NetworkResource.Result(it, NetworkResource.Metadata(it?.updatedAt)) }

        val localResults = orderVersionHistoryProvider.observe()

        Observable.combineLatest(networkResults, localResults) { result, history -> combineData(result, history) }
            .observeOn(RxSchedulers.ui())
            .subscribe { (metadata, batch, history) ->
                when {
                    // A non-null `updatedAt` switches the view to the empty state, and a null one
                    // shows loading. This runs even when the batch itself is null.
                    metadata.updatedAt != null -> view!!.showEmptyState()
                    else -> view!!.showLoading()
                }

                resource = metadata
                batchInfo = history

                if (batch != null) {
                    // `showDone` fires only on the first loaded batch. Detach clears `batch`, so
                    // it fires again after reattaching.
                    if (this.batch == null) {
                        view!!.showDone()
                    }
                    this.batch = batch

                    if (batch.status == OrderBatch.Status.AVAILABLE) {
                        logAvailableOrderBatchView(batch)
                    }
                    refreshContent(batch)

                    // Any emission with an ACTIVE batch closes the view, after its content has
                    // already been rendered. Every other status refreshes the view.
                    when (batch.status) {
                        OrderBatch.Status.ACTIVE -> view?.close()
                        else -> view?.refresh()
                    }
                }
            }
            .addDisposable()
    }

    /**
     * The subscriber destructures this into metadata, batch and history. The cast throws if the
     * result's data is neither null nor an `OrderBatch`.
     */
    private fun combineData(
        t1: NetworkResource.Result,
        t2: OrderVersions
    ): Triple<NetworkResource.Metadata, OrderBatch?, OrderVersions?> =
        Triple(t1.metadata, t1.data as OrderBatch?, t2)

    /**
     * Any throwable that is not an `OrderBatchLoadingException` is wrapped as Unknown, so callers
     * always get one of the three error kinds.
     */
    private fun mapToLoadingError(e: Throwable) =
        (e as? OrderBatchLoadingException)?.error ?: OrderBatchError.Unknown(e)

    fun openOrderBatchDetails() {
        view!!.showOrderId(orderBatchId)
    }

    /**
     * Requires a loaded batch. The empty state is hidden when the request starts, and the action
     * button is hidden once it either succeeds or fails. After that the accepted subtitle or an
     * error message is shown.
     */
    fun onAcceptConfirmed() {
        val currentBatch = batch!!
        orderBatchProvider.removeOrderFromBatch(currentBatch.id)
            .observeOn(RxSchedulers.ui())
            .doOnSubscribe {
                view!!.hideEmptyState()
            }
            .doFinally {
                view!!.hideActionButton()
            }
            .subscribe({
                view!!.showSubtitle(
                    strings.getString(ResourceIds.order_batch_accepted_title),
                    strings.getString(ResourceIds.order_batch_accepted_message)
                )
            }, {
                view!!.showError(strings.getString(ResourceIds.order_batch_accept_error))
            })
            .addDisposable()
    }

    /**
     * Neither action runs immediately. ACCEPT opens a confirmation summary, and ABANDON opens a
     * price dialog whose message depends on the fee.
     */
    fun onActionButtonClicked(actionButton: OrderBatchDetailsActionButton) {
        when (actionButton.action) {
            OrderBatchDetailsActionButton.Action.ACCEPT -> {
                view!!.showSummary(
                    strings.getString(ResourceIds.order_batch_accept_dialog_title),
                    strings.getString(ResourceIds.order_batch_accept_dialog_message),
                    strings.getString(ResourceIds.order_batch_accept_dialog_confirm),
                    strings.getString(ResourceIds.order_batch_accept_dialog_cancel)
                )
            }
            OrderBatchDetailsActionButton.Action.ABANDON -> {
                val currentBatch = batch!!
                val abandonFeeTitle = buildString {
                    val abandonFee = currentBatch.abandonFee
                    // Same fee rule as the abandon button: only a non-null, positive fee selects
                    // the message with the formatted `abandon_fee`.
                    if (abandonFee != null && abandonFee.isPositive()) {
                        append(
                            strings.format(
                                ResourceIds.order_batch_abandon_dialog_message_with_fee, mapOf(
                                    "abandon_fee" to currencyFormatUtils.format(
                                        abandonFee
                                    )
                                )
                            )
                        )
                    } else {
                        append(strings.getString(ResourceIds.order_batch_abandon_dialog_message))
                    }
                }

                view!!.showPriceDetails(
                    strings.getString(ResourceIds.order_batch_abandon_dialog_title),
                    abandonFeeTitle,
                    strings.getString(ResourceIds.order_batch_abandon_dialog_confirm),
                    strings.getString(ResourceIds.order_batch_abandon_dialog_cancel)
                )
            }
        }
    }

    /**
     * Taps are ignored while the batch is AVAILABLE. Otherwise the batch must be loaded and one of
     * its orders must contain a point with this id, or the `!!` throws. A null batch passes the
     * status check and then throws.
     */
    fun onAddressSelected(addressId: String) {
        if (batch?.status == OrderBatch.Status.AVAILABLE) {
            return
        }

        val order = batch?.orders
            ?.firstOrNull { p -> p.points.any { i -> i.id == addressId } }!!

        view!!.showOrder(order)
    }

    fun onDetailsTapped() {
        view!!.hideProgress()
    }

    /**
     * Success is ignored here. Offline shows a warning, while NotFound and Unknown show
     * refresh-specific error texts that differ from the initial-load ones.
     */
    fun onRefreshButtonClicked() {
        orderBatchProvider.getBatchById(orderBatchId)
            .observeOn(RxSchedulers.ui())
            .subscribe({
                // Do nothing. The result will be handled by `subscribeToData`
            }, { e ->
                val error = mapToLoadingError(e)
                when (error) {
                    is OrderBatchError.Offline -> {
                        view!!.showWarning(strings.getString(ResourceIds.order_batch_error_offline))
                    }
                    is OrderBatchError.NotFound -> {
                        view!!.showError(strings.getString(ResourceIds.order_batch_refresh_error_not_found))
                    }
                    is OrderBatchError.Unknown -> {
                        view!!.showError(strings.getString(ResourceIds.order_batch_refresh_error_unknown))
                    }
                }
            })
            .addDisposable()
    }

    fun onCopyClicked() {
        clipboardProvider.copyToClipboard(batchNumber)
        view!!.showMessage(strings.getString(ResourceIds.copied_to_clipboard))
    }

    /**
     * Tracks analytics on every attach. The data subscription starts before the initial fetch and
     * the periodic check, and the title is set last.
     */
    override fun onViewAttached(view: OrderBatchView) {
        super.onViewAttached(view)

        Analytics.track(OrderBatchDetailsOpenedEvent(orderBatchId.toString()))

        subscribeToData()
        performInitialUpdate()
        schedulePeriodicUpdate()
        view.showTitle(batchNumber)
    }

    /**
     * The view is refreshed while still attached. The cached state is then cleared, so a later
     * attach starts without metadata or batch, and periodic refreshes wait for a new emission.
     */
    override fun onViewDetached() {
        view?.refresh()

        resource = null
        batch = null
        batchInfo = null

        super.onViewDetached()
    }
}
