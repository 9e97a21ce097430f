/*
 * Shows an order's information tab through a delegation adapter. The constructor registers one
 * delegate per row type. refresh asks the mapper for rows and swaps them in, and a main-looper
 * handler reruns refresh every minute between onStart and onStop. setOrders and setInteractive
 * only store state, so nothing changes on screen until refresh, onTabShown or the next tick.
 */
package com.zenberel.delivery.ui.orders.detail

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.ClientContactItemBinding
import com.zenberel.delivery.databinding.OrderInfoAbandonBinding
import com.zenberel.delivery.databinding.OrderInfoTextRowBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.adapters.items.priceheader.PriceHeaderItem
import com.zenberel.delivery.ui.orders.detail.delegates.addressViewItemDelegate
import com.zenberel.delivery.ui.orders.detail.delegates.codAdapterDelegate
import com.zenberel.delivery.ui.orders.detail.delegates.denyReasonAdapterDelegate
import com.zenberel.delivery.ui.orders.detail.delegates.generalDetailsAdapterDelegate
import com.zenberel.delivery.ui.orders.detail.delegates.informationPlateAdapterDelegates
import com.zenberel.delivery.ui.orders.detail.items.CommissionViewItem
import detailitems.AbandonInfo
import detailitems.BackPaymentItem
import detailitems.CustomerContact
import detailitems.DetailItemRow
import detailitems.EditItem
import detailitems.NavigatorItem
import detailitems.PrivateNotes
import detailitems.SpacerItem
import orderdetail.OrderDetailItemsMapper
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.ui.adapter.BaseDelegationAdapter
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setVisible
import ru.mibetec.model.analytics.events.CardCheckInEvents
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.OrderSnapshot
import ru.mibetec.model.order.local.Point

/**
 * The rows of an order's information tab: what [mapper] builds from the order (and, while the
 * courier is shown its changes, its previous version), redrawn on [refresh] and every minute while
 * started, since deadlines count down.
 */
class OrderInformationAdapter(
    private var order: Order,
    private var previousOrder: Order?,
    private val isExtendedInfoEnabled: Boolean,
    private val showRouteDetailsButton: Boolean,
    @Suppress("unused") private val deviceInfoProvider: DeviceInfoProvider,
    private val mapper: OrderDetailItemsMapper,
    private val onInvisibleMileHintClicked: (Point) -> Unit,
    currencyFormatUtils: CurrencyFormatUtils,
    profileSettingsProvider: ProfileSettingsProvider,
    onInstructionPressed: (CardCheckInEvents.Name, String) -> Unit,
    onAbandonClicked: (OrderSnapshot) -> Unit,
    phoneNumberClickListener: OrderActionListener,
) : BaseDelegationAdapter() {

    /**
     * Passed to the mapper as isNewOrderSet on each refresh.
     */
    private var isInteractive = false
    /**
     * On the main looper, so the ticker's refresh runs on the main thread where the rows are
     * replaced.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself after each refresh, so it repeats once a minute until onStop removes it.
     */
    private val ticker = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, TICK_MILLIS)
        }
    }

    init {
        // Each text row joins its nulls away; for example, a DetailItemRow titled "Weight" with a
        // null value shows just "Weight". The abandon lambda reads the order property when tapped,
        // so it snapshots whatever setOrders stored last.
        listOf(
            denyReasonAdapterDelegate(),
            informationPlateAdapterDelegates(),
            generalDetailsAdapterDelegate { name, extra -> onInstructionPressed(name, extra as String) },
            addressViewItemDelegate(currencyFormatUtils, phoneNumberClickListener),
            textRowDelegate<PriceHeaderItem> { it.order?.paymentAmount?.let(currencyFormatUtils::format).orEmpty() },
            textRowDelegate<DetailItemRow> { listOfNotNull(it.item.title, it.item.value).joinToString(": ") },
            textRowDelegate<PrivateNotes> { "${it.title}\n${it.text}" },
            textRowDelegate<NavigatorItem> { it.text },
            textRowDelegate<EditItem> { it.text },
            textRowDelegate<BackPaymentItem> { "${it.title}\n${it.label}" },
            textRowDelegate<CommissionViewItem> { listOfNotNull(it.title, it.text).joinToString("\n") },
            codAdapterDelegate(profileSettingsProvider, onInstructionPressed),
            spacerDelegate(),
            customerContactDelegate(phoneNumberClickListener),
            abandonDelegate { onAbandonClicked(OrderSnapshot(order)) },
        ).forEach { delegatesManager.addDelegate(it) }
    }

    /**
     * Stores both versions only; the rows keep the old data until the next refresh.
     */
    fun setOrders(order: Order, previousOrder: Order?) {
        this.order = order
        this.previousOrder = previousOrder
    }

    /** While interactive, the points are marked new, changed or removed against the previous version. */
    fun setInteractive(interactive: Boolean) {
        isInteractive = interactive
    }

    fun refresh() {
        // Extended info off means broken cards; the price header is always built collapsed, and
        // paid waiting is always enabled.
        val update = mapper.buildItems(
            order,
            previousOrder,
            areCardsBroken = !isExtendedInfoEnabled,
            isNewOrderSet = isInteractive,
            showSpaceForNavigatorButton = showRouteDetailsButton,
            isPriceHeaderExpanded = false,
            isPaidWaitingEnabled = true,
            onInvisibleMileHintClicked = onInvisibleMileHintClicked,
        )
        items = update.items
    }

    fun onTabShown() = refresh()

    /**
     * The first tick comes one minute after start, not at once; call refresh or onTabShown for an
     * immediate redraw.
     */
    fun onStart() {
        handler.postDelayed(ticker, TICK_MILLIS)
    }

    fun onStop() {
        // removeCallbacks drops every pending post of ticker, so one onStop stops it even after
        // repeated onStart calls.
        handler.removeCallbacks(ticker)
    }

    private companion object {
        /**
         * 60,000 ms, one minute between refreshes.
         */
        const val TICK_MILLIS = 60_000L

        /**
         * Inline with a reified T so the delegate handles exactly the rows of type T, each shown
         * as the text that the lambda builds into a single-text row layout.
         */
        inline fun <reified T : Any> textRowDelegate(noinline text: (T) -> CharSequence): AdapterDelegate<List<Any>> =
            adapterDelegateViewBinding<T, Any, OrderInfoTextRowBinding>({ inflater, parent -> OrderInfoTextRowBinding.inflate(inflater, parent, false) }) {
                bind { binding.root.text = text(item) }
            }

        /**
         * Reuses the text row layout as blank space: the text is cleared and the height comes from
         * the item.
         */
        fun spacerDelegate(): AdapterDelegate<List<Any>> =
            adapterDelegateViewBinding<SpacerItem, Any, OrderInfoTextRowBinding>({ inflater, parent -> OrderInfoTextRowBinding.inflate(inflater, parent, false) }) {
                bind {
                    binding.root.text = null
                    // heightDp is converted to pixels for the screen's density; for example, 8 dp
                    // at density 2 is 16 px.
                    binding.root.height = binding.root.dpToPxInt(item.heightDp)
                }
            }

        fun customerContactDelegate(listener: OrderActionListener): AdapterDelegate<List<Any>> =
            adapterDelegateViewBinding<CustomerContact, Any, ClientContactItemBinding>({ inflater, parent -> ClientContactItemBinding.inflate(inflater, parent, false) }) {
                // Set once per view holder; the listener reads the current item at tap time, so a
                // recycled row calls the contact it now shows.
                binding.root.setOnClickListener { listener.onClick(item.orderId, item.pointId, item.phoneNumbers, true) }
                // Calling is always enabled for these rows.
                bind { binding.root.bind(title = item.name, phoneNumber = item.phone, isCallActionEnabled = true) }
            }

        fun abandonDelegate(onAbandonClicked: () -> Unit): AdapterDelegate<List<Any>> =
            adapterDelegateViewBinding<AbandonInfo, Any, OrderInfoAbandonBinding>({ inflater, parent -> OrderInfoAbandonBinding.inflate(inflater, parent, false) }) {
                binding.abandonButton.setOnClickListener { onAbandonClicked() }
                bind {
                    binding.abandonButton.text = item.abandonButtonText
                    binding.abandonStatus.text = item.abandonStatusText
                    binding.withdrawDiff.text = item.withdrawDiff
                    // The withdraw difference line is hidden when the item has none.
                    binding.withdrawDiff.setVisible(item.withdrawDiff != null)
                }
            }
    }
}
