/*
 * Builds the order-details tabs from a key list. getItem makes a fresh fragment per key,
 * instantiateItem records each OrderDetailsTab fragment under its key, setPrimaryItem tracks the
 * shown one, and getItemPosition drops fragments whose key has left the list. Positions and titles
 * read only the keys given to setTabs.
 */
package com.zenberel.delivery.ui.orders

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.resources.ResourceIds
import com.zenberel.delivery.ui.orders.detail.OrderInformationFragment
import com.zenberel.delivery.ui.orders.instructions.OrderInstructionsFragment
import com.zenberel.delivery.ui.orders.rate.RateClientFragment
import com.zenberel.delivery.ui.orders.transactions.OrderDetailsTransactionsFragment
import ru.mibetec.base.resource.strings.StringResources

/**
 * The tabs of the order [orderId]'s details, in the order [setTabs] gives them. Keeps the tab
 * fragments the pager holds, so a tab can be told it shows and the current one asked about.
 */
class OrderDetailsPagerAdapter(
    fragmentManager: FragmentManager,
    @Suppress("unused") private val orderId: String,
    private val strings: StringResources,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Empty until setTabs is called, so the pager shows no page before that.
     */
    private var keys: List<OrderDetailsTab.Key> = emptyList()
    /**
     * Entries are only added or replaced, never removed, so a key dropped by setTabs still maps to
     * its last fragment.
     */
    private val tabs = mutableMapOf<OrderDetailsTab.Key, OrderDetailsTab>()

    /** The tab shown now; null before the pager shows one. */
    var currentTab: OrderDetailsTab? = null
        private set

    fun getKeys(): List<OrderDetailsTab.Key> = keys

    fun setTabs(keys: List<OrderDetailsTab.Key>) {
        // Uses list equality: the same keys in the same order skip the refresh, while a reorder
        // counts as a change. With keys [INFORMATION, TRANSACTIONS], a RATE_CLIENT fragment gets
        // POSITION_NONE and is removed on refresh.
        if (keys == this.keys) return
        this.keys = keys
        notifyDataSetChanged()
    }

    fun getTabIndex(key: OrderDetailsTab.Key): Int = keys.indexOf(key)

    /**
     * getValue throws NoSuchElementException for a key whose fragment the pager has not yet
     * instantiated.
     */
    fun getTab(key: OrderDetailsTab.Key): OrderDetailsTab = tabs.getValue(key)

    override fun getCount(): Int = keys.size

    override fun getItem(position: Int): Fragment = when (keys[position]) {
        OrderDetailsTab.Key.INFORMATION -> OrderInformationFragment.create()
        OrderDetailsTab.Key.INSTRUCTIONS -> OrderInstructionsFragment()
        OrderDetailsTab.Key.RATE_CLIENT -> RateClientFragment()
        OrderDetailsTab.Key.TRANSACTIONS -> OrderDetailsTransactionsFragment.createFragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { (it as? OrderDetailsTab)?.let { tab -> tabs[tab.getKey()] = tab } }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // An item that is not a tab leaves currentTab null.
        currentTab = item as? OrderDetailsTab
    }

    /** A tab no longer in [keys] is dropped from the pager. */
    override fun getItemPosition(item: Any): Int =
        (item as? OrderDetailsTab)?.let { keys.indexOf(it.getKey()).takeIf { index -> index >= 0 } } ?: POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = strings.getString(
        when (keys[position]) {
            OrderDetailsTab.Key.INFORMATION -> ResourceIds.order_tab_information
            OrderDetailsTab.Key.INSTRUCTIONS -> ResourceIds.order_tab_instructions
            OrderDetailsTab.Key.RATE_CLIENT -> ResourceIds.order_tab_rate_client
            OrderDetailsTab.Key.TRANSACTIONS -> ResourceIds.order_tab_transactions
        }
    )
}
