/*
 * Builds a plain scrolling column of rows, inflating one row per item from the fragment arguments,
 * with no adapter. A tap reaches the map presenter by walking up the fragment tree: the fragment
 * sits inside a DialogFragment, which sits inside AvailableOrdersMapFragment. The tap then closes
 * that dialog. The currency formatter is injected in onAttach before super runs, so it is set
 * before the view is built.
 */
package com.zenberel.delivery.ui.orders.available.cluster_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.ClusterOrdersListFragmentBinding
import com.zenberel.delivery.databinding.OrdersListItemBinding
import com.zenberel.delivery.ui.orders.available.map.AvailableOrdersMapFragment
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.shared.order_list.OrderListItem

/**
 * The orders (and batches) that stand together under one marker of the available orders' map, one
 * row each with its addresses and pay; the one picked is shown on the map as a picked marker is.
 */
class ClusterOrdersListFragment : Fragment() {

    /**
     * Set by Injection.inject in onAttach. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currencyFormatUtils: CurrencyFormatUtils

    /**
     * Read afresh from the arguments on every access. newInstance stores an ArrayList, so the cast
     * holds for fragments built there.
     */
    @Suppress("UNCHECKED_CAST")
    private val items: List<OrderListItem>
        get() = requireArguments().getSerializable(ARG_ITEMS) as List<OrderListItem>

    override fun onAttach(context: android.content.Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ClusterOrdersListFragmentBinding.inflate(inflater, container, false)
        items.forEach { item ->
            val row = OrdersListItemBinding.inflate(inflater, binding.clusterOrders, true)
            // An order without a name falls back to a title with its id. A batch shows its order
            // count, and any other kind shows its list id.
            row.orderTitle.text = when (item) {
                is Order -> item.orderName ?: getString(R.string.orders_item_title, item.id)
                is OrderBatch -> getString(R.string.orders_batch_item_title, item.orders.size)
                else -> item.listItemId
            }
            row.orderAddresses.text = when (item) {
                is Order -> item.points.joinToString("\n") { it.address }
                is OrderBatch -> item.addressPoints.joinToString("\n") { it.address }
                else -> ""
            }
            row.orderPrice.text = currencyFormatUtils.format(item.onMapAmount)
            row.root.setOnClickListener { onItemPicked(item) }
        }
        return binding.root
    }

    private fun onItemPicked(item: OrderListItem) {
        // If the fragment is hosted any other way, the as? casts yield null and the tap does
        // nothing.
        val flow = parentFragment as? DialogFragment
        (flow?.parentFragment as? AvailableOrdersMapFragment)?.presenter?.onOrderMarkerClicked(item)
        flow?.dismiss()
    }

    companion object {
        private const val ARG_ITEMS = "items"

        fun newInstance(items: List<OrderListItem>) = ClusterOrdersListFragment().apply {
            // Copied into an ArrayList, which is Serializable, so the list fits into the Bundle
            // whatever List type was passed.
            arguments = Bundle().apply { putSerializable(ARG_ITEMS, ArrayList(items)) }
        }
    }
}
