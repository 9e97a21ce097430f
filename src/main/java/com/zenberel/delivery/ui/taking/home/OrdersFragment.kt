/*
 * Hosts the orders tab's pages under a TabLayout. OrdersPresenter decides the page list and the
 * selected page. showPages rebuilds the tabs only when their count changes, selects the matching
 * tab and puts that page's child fragment in the container with showKept. A tab tap goes back to
 * the presenter, which calls showPages again, and back presses are offered to the page shown. The
 * available orders' map-or-list choice is written back into the arguments so a page built later
 * starts with it.
 */
package com.zenberel.delivery.ui.taking.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.OrdersFragmentBinding
import com.zenberel.delivery.ui.orders.active.ActiveOrdersListFragment
import com.zenberel.delivery.ui.orders.available.AvailableOrdersFragment
import com.zenberel.delivery.ui.orders.available.list.AvailableOrdersListFragment
import com.zenberel.delivery.ui.orders.completed.CompletedOrdersListFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.attachedIn
import ru.mibetec.base.utils.showKept
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.order_list.OrderListItemsMode

/**
 * The home of the orders tab: a bar with a tab for each page of orders and the selected page
 * below it. Each page's screen is made once and kept (detached) while another page shows.
 */
class OrdersFragment : BaseMoxyFragment<OrdersPresenter>(), OrdersView, AvailableOrdersFragment.AvailableOrdersCoordinator {

    companion object {
        private const val KEY_PAGE = "page"
        private const val KEY_MAP_FOCUSED = "map_focused"

        /**
         * The page is stored as a Serializable enum and the flag as a boolean, so both survive
         * recreation with the arguments.
         */
        fun newInstance(page: OrderPage, mapFocused: Boolean) = OrdersFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_PAGE, page)
                putBoolean(KEY_MAP_FOCUSED, mapFocused)
            }
        }
    }

    private val binding by viewBinding(OrdersFragmentBinding::inflate)

    override val presenter: OrdersPresenter by moxyPresenter { presenterProvider.get() }

    /** The page this screen was opened at. */
    val initialPage: OrderPage
        get() = requireArguments().getSerializable(KEY_PAGE) as OrderPage

    /** Whether the available orders open on their map. */
    val mapFocused: Boolean
        get() = requireArguments().getBoolean(KEY_MAP_FOCUSED)

    /**
     * Every OrderPage needs an entry here, because getValue in showPages throws for a missing
     * page.
     */
    private val pageTitles = mapOf(
        OrderPage.AVAILABLE_ORDERS to R.string.orders_page_available,
        OrderPage.AVAILABLE_BATCHES to R.string.orders_page_batches,
        OrderPage.ACTIVE to R.string.orders_page_active,
        OrderPage.COMPLETED to R.string.orders_page_completed,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ordersPages.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tag carries the OrderPage, so the presenter gets the page and not the position.
            // A select() from code also fires this, and the presenter ignores the page it already
            // has.
            override fun onTabSelected(tab: TabLayout.Tab) = presenter.onPageSelected(tab.tag as OrderPage)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun showPages(pages: List<OrderPage>, selected: OrderPage) {
        val bar = binding.ordersPages
        // Tabs are rebuilt only when the count differs, so a list of the same length keeps the
        // existing tabs and titles. They are added unselected, so building them fires no
        // selection.
        if (bar.tabCount != pages.size) {
            bar.removeAllTabs()
            pages.forEach { bar.addTab(bar.newTab().setText(pageTitles.getValue(it)).setTag(it), false) }
        }
        (0 until bar.tabCount).map { bar.getTabAt(it)!! }.first { it.tag == selected }.takeIf { !it.isSelected }?.select()
        // Before this, the tab of selected was selected only if it was not already; first throws
        // when no tab carries that page. The page is shown here even when it already was.
        showPage(selected)
    }

    /** The screen of each page. */
    private fun createPage(page: OrderPage): Fragment? = when (page) {
        // Uses the current mapFocused, which onMapFocusChanged may have changed since the screen
        // opened.
        OrderPage.AVAILABLE_ORDERS -> AvailableOrdersFragment.newInstance(mapFocused)
        OrderPage.AVAILABLE_BATCHES -> AvailableOrdersListFragment.newInstance(OrderListItemsMode.ONLY_BATCHES)
        OrderPage.ACTIVE -> ActiveOrdersListFragment.newInstance(false)
        OrderPage.COMPLETED -> CompletedOrdersListFragment.newInstance()
    }

    /** Puts [page]'s screen in the container, the page shown before kept detached. */
    private fun showPage(page: OrderPage) {
        // The page's name is the tag of its fragment in childFragmentManager. createPage is passed
        // as a lambda rather than a fragment, so a fragment is built only when showKept calls it.
        childFragmentManager.showKept(R.id.orders_page_container, page.name) { createPage(page) }
    }

    /** The screen of the page shown now; the screens of the other pages are kept detached. */
    private val shownPage: Fragment?
        get() = childFragmentManager.attachedIn(R.id.orders_page_container)

    /** The available orders keep the list or the map the courier last chose. */
    override fun onMapFocusChanged(focused: Boolean) {
        // Writes into the live arguments, so mapFocused, and any AvailableOrdersFragment that
        // createPage builds later, use the courier's last choice.
        requireArguments().putBoolean(KEY_MAP_FOCUSED, focused)
    }

    /**
     * Back is consumed only by a shown page that is a BackPressHandler; no attached page or a
     * false result gives false.
     */
    override fun onBackPressed(): Boolean = (shownPage as? BackPressHandler)?.onBackPressed() == true
}
