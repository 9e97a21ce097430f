/*
 * Binds order-list rows by type through four delegates, each inflating its own layout; orders and
 * batches share one row layout filled by the show helper. Click listeners are set once per view
 * holder and read the bound item when tapped. The selection callbacks are asked on every bind, so
 * a change in selection shows only once the rows are bound again.
 */
package com.zenberel.delivery.ui.orders.list

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.LoadMoreCellBinding
import com.zenberel.delivery.databinding.OrdersDateHeaderItemBinding
import com.zenberel.delivery.databinding.OrdersListItemBinding
import com.zenberel.delivery.model.Pageable
import com.zenberel.delivery.ui.orders.list.date.DateHeaderItem
import com.zenberel.delivery.ui.orders.list.order.OrderItem
import com.zenberel.delivery.ui.orders.list.order_batch.OrderBatchItem
import ru.mibetec.base.utils.setTextOrHide

/**
 * The rows of the order lists: day headings, orders, batches and, at the end of a list loaded
 * page by page, the footer that loads the next page. A tap on an order or a batch goes to
 * [onOrderClick] or [onBatchClick]; the selected ones are marked; a completed order's tip goes
 * to [onTipClick].
 */
class OrdersAdapter(
    onOrderClick: (OrderItem) -> Unit,
    isOrderSelected: (OrderItem) -> Boolean = { false },
    onBatchClick: (OrderBatchItem) -> Unit = {},
    isBatchSelected: (OrderBatchItem) -> Boolean = { false },
    onRetryClick: () -> Unit = {},
    onTipClick: (OrderItem) -> Unit = {},
) : ListDelegationAdapter<List<Any>>() {

    /** The footer of a list loaded page by page; its cell loads the next page, or retries a failed one. */
    data class LoadMoreItem(val pageable: Pageable<*>)

    init {
        /**
         * The list starts empty until setItems supplies rows.
         */
        items = emptyList()
        delegatesManager.addDelegate(adapterDelegateViewBinding<DateHeaderItem, Any, OrdersDateHeaderItemBinding>(
            { inflater, parent -> OrdersDateHeaderItemBinding.inflate(inflater, parent, false) }
        ) {
            bind { binding.root.text = item.title }
        })
        delegatesManager.addDelegate(adapterDelegateViewBinding<OrderItem, Any, OrdersListItemBinding>(
            { inflater, parent -> OrdersListItemBinding.inflate(inflater, parent, false) }
        ) {
            binding.root.setOnClickListener { onOrderClick(item) }
            // The tip line has its own listener, so a tap on it goes to onTipClick and not to
            // onOrderClick.
            binding.orderTip.setOnClickListener { onTipClick(item) }
            bind { binding.show(item.title, item.addresses, item.price, item.startTime, item.isUpdated, item.tip, isOrderSelected(item)) }
        })
        delegatesManager.addDelegate(adapterDelegateViewBinding<OrderBatchItem, Any, OrdersListItemBinding>(
            { inflater, parent -> OrdersListItemBinding.inflate(inflater, parent, false) }
        ) {
            binding.root.setOnClickListener { onBatchClick(item) }
            // Batches pass a null tip, so their rows never offer one.
            bind { binding.show(item.title, item.addresses, item.price, item.startTime, item.isUpdated, null, isBatchSelected(item)) }
        })
        delegatesManager.addDelegate(adapterDelegateViewBinding<LoadMoreItem, Any, LoadMoreCellBinding>(
            { inflater, parent -> LoadMoreCellBinding.inflate(inflater, parent, false) }
        ) {
            // The footer cell is given the pageable so it can load the next page or retry.
            bind { binding.root.setPageable(item.pageable) }
            // Detached when the cell is recycled, so a reused cell no longer refers to that
            // pageable.
            onViewRecycled { binding.root.setPageable(null) }
        })
    }

    private fun OrdersListItemBinding.show(
        title: String, addresses: String, price: String, startTime: String?, isUpdated: Boolean, tip: String?, isSelected: Boolean,
    ) {
        orderTitle.text = title
        orderAddresses.text = addresses
        orderPrice.text = price
        orderStartTime.setTextOrHide(startTime)
        // GONE rather than INVISIBLE, so an unchanged row leaves no space for the mark.
        orderUpdated.visibility = if (isUpdated) View.VISIBLE else View.GONE
        orderTip.setTextOrHide(tip)
        // Selected rows get the SELECTED colour and the others a transparent background, so a
        // reused view never keeps an old highlight.
        root.setBackgroundColor(if (isSelected) SELECTED else Color.TRANSPARENT)
    }

    fun setItems(items: List<Any>) {
        this.items = items
        // Every row is rebound with no diff, which is also what refreshes the selection marks.
        notifyDataSetChanged()
    }

    /** A line between the rows. */
    fun createHeaderItemDecoration(context: Context): RecyclerView.ItemDecoration =
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

    private companion object {
        // Parsed once for the whole adapter.
        val SELECTED = Color.parseColor("#FFF3E0")
    }
}
