/*
 * A Cicerone FragmentScreen. When navigated to, it builds the cluster list fragment with the given
 * items in its arguments.
 */
package com.zenberel.delivery.ui.orders.available.cluster_list

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.shared.order_list.OrderListItem

/** The list of the orders a group marker of the available orders' map stands for. */
class ClusterOrdersListScreen(private val items: List<OrderListItem>) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = ClusterOrdersListFragment.newInstance(items)
}
