/*
 * Shows the route home screen: a bar plus a tab strip bound to a ViewPager2 whose pages are route
 * details, hanging active orders and completed orders. The presenter drives it through
 * ModelHolder, supplying the page list, titles, selected position and bar state. Page selections
 * and bar clicks go back to the presenter. The adapter and tab mediator are created in
 * onViewCreated, attached in onStart, detached in onStop and dropped in onDestroyView, so calls
 * that use them need a live view.
 */
package com.zenberel.delivery.ui.contract.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.resources.ColorRes
import app.resources.DrawableResources
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenberel.delivery.databinding.RouteHomeFragmentBinding
import com.zenberel.delivery.ui.contract.details.RouteDetailsFragment
import com.zenberel.delivery.ui.orders.active.ActiveOrdersListFragment
import com.zenberel.delivery.ui.orders.completed.CompletedOrdersListFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.attachSwipeListenerToPager
import ru.mibetec.base.utils.getColorCompat as getColor
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class RouteHomeFragment :
    BaseMoxyFragment<RouteHomePresenter>(),
    ModelHolder {

    // Constants

    companion object {
        private const val ARGUMENT_PAGE = "ARGUMENT_PAGE"

        /**
         * With a null page the argument is left out, so initialPage reads back null.
         */
        fun newInstance(page: RouteHomePage?): RouteHomeFragment {
            val fragment = RouteHomeFragment()
            val args = Bundle()
            if (page != null) {
                args.putSerializable(ARGUMENT_PAGE, page)
            }
            fragment.arguments = args
            return fragment
        }
    }

    // Properties

    private val binding by viewBinding(RouteHomeFragmentBinding::inflate)
    private var barButton: ImageButton? = null

    private var pagesAdapter: RouteHomePagesAdapter? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Read once on first access; a missing argument or a value of another type gives null.
     */
    val initialPage: RouteHomePage? by lazy {
        arguments?.getSerializable(ARGUMENT_PAGE) as? RouteHomePage
    }

    // Presenter

    override val presenter: RouteHomePresenter by moxyPresenter {
        presenterProvider.get()
    }

    // Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout = binding.root

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // ViewPager
        pagesAdapter = RouteHomePagesAdapter(this) { page ->
            when (page) {
                RouteHomePage.CONTRACT_ROUTE -> RouteDetailsFragment()
                RouteHomePage.HANGING_ACTIVE_ORDERS -> ActiveOrdersListFragment.newInstance(true)
                RouteHomePage.COMPLETED_ORDERS -> CompletedOrdersListFragment.newInstance()
            }
        }
        // Both flags are true: tabs are rebuilt when the adapter's data changes, and tab clicks
        // scroll smoothly. The mediator is only attached later, in onStart.
        tabMediator = TabLayoutMediator(
            binding.tabs,
            binding.pager,
            true,
            true,
            tabConfigurator
        )

        with(binding.pager) {
            adapter = pagesAdapter
            // The pager does not save or restore its own state, so its position is not brought
            // back with the view hierarchy.
            isSaveEnabled = false
            // Keeps up to three pages on each side alive, so with the three page kinds no page is
            // destroyed while switching.
            offscreenPageLimit = 3

            attachSwipeListenerToPager()
        }

        // Tabs
        with(binding.tabs) {
            tabMode = TabLayout.MODE_SCROLLABLE
            setSelectedTabIndicatorColor(
                getColor(ColorRes.tab_indicator)
            )
            setTabTextColors(
                getColor(ColorRes.tab_text),
                getColor(ColorRes.tab_text)
            )
        }

        // Bar
        barButton?.let { barButton ->
            binding.bar.removeView(barButton)
        }
        barButton = binding.bar.createIconButton(
            DrawableResources.ic_refresh,
            ColorRes.bar_icon_tint,
            ::onRefreshClick
        )

        binding.bar.setOnMessagesClickListener(::onMessagesClick)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the button and clears the adapter and mediator so none of them outlives the
        // view.
        barButton?.let { barButton ->
            binding.bar.removeView(barButton)
        }
        barButton = null

        binding.pager.adapter = null
        pagesAdapter = null
        tabMediator = null
    }

    override fun onStart() {
        // Page callbacks reach the presenter only between onStart and onStop. The !! relies on
        // onViewCreated having created the mediator.
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        tabMediator!!.attach()
        super.onStart()
    }

    override fun onStop() {
        tabMediator!!.detach()
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onStop()
    }

    // Click handlers

    private fun onRefreshClick(view: View) {
        presenter.onRefreshClicked()
    }

    private fun onMessagesClick(view: View) {
        presenter.onMessagesClicked()
    }

    // ModelHolder

    override fun selectPage(position: Int) =
        binding.pager.setCurrentItem(position, false)

    override fun setTitle(title: CharSequence) = binding.bar.setTitle(title)

    /**
     * barButtonVisible controls only the custom refresh button. The bar's built-in refresh and
     * filter buttons are always hidden, and the messages button is always shown.
     */
    override fun setBarState(barButtonVisible: Boolean, newMessagesBadge: Boolean) {
        with(binding.bar) {
            setRefreshButtonVisibility(false)
            setMessagesButtonVisibility(true)
            setNewMessagesBadge(newMessagesBadge)

            // Hide the filter button
            setFilterButtonVisibility(false)
            setShouldShowFilterButton(false)
        }

        barButton?.setVisible(barButtonVisible)
    }

    override fun showPages(pages: List<RouteHomePage>) {
        with(binding.pager) {
            // The callback is removed while the pages change, so a selection fired by the adapter
            // update does not reach the presenter.
            unregisterOnPageChangeCallback(pageChangeCallback)
            pagesAdapter!!.setPages(pages)
            registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    // ViewPager

    private val tabConfigurator =
        TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            val page = pagesAdapter!!.pageAt(position)
            tab.text = presenter.pageTitle(page)
        }

    /**
     * Only selection is forwarded; scroll events are ignored.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            presenter.onPageSelected(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) = Unit

        override fun onPageScrollStateChanged(state: Int) = Unit
    }
}
