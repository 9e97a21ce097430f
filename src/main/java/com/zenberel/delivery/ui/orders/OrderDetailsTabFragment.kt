package com.zenberel.delivery.ui.orders

import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order.local.Order

/**
 * Extend this class to implement an order details tab.
 */
abstract class OrderDetailsTabFragment : BaseFragment(), OrderDetailsTab {
    @Inject
    lateinit var orderProvider: OrderProvider

    /**
     * Current order, read from the activity.
     */
    protected val order: Order
        get() = orderDetailsActivity.currentOrder

    /**
     * The cast throws unless the tab is hosted by OrderDetailsActivity.
     */
    protected val orderDetailsActivity: OrderDetailsActivity
        get() = activity as OrderDetailsActivity

    protected val activityOrder
        get() = orderDetailsActivity.previousOrderVersion

    override fun asFragment(): Fragment = this

    override fun onStart() {
        super.onStart()

        // The order id is read from the activity at start. order!! throws if the provider emits
        // null. activityOrder is read again on each emission.
        val disposable = RxUtils.applySchedulers(orderProvider.observeOrder(order.id))
            .subscribe { order -> onOrderLoaded(order!!, activityOrder) }
        addDisposable(disposable)
    }

    /**
     * Called with the order loaded from [orderProvider] and the order held by the activity.
     */
    abstract fun onOrderLoaded(order: Order, activityOrder: Order?)
}
