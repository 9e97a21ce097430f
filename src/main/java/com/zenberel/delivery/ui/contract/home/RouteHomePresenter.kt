/*
 * Sets up the route tab's home on first attach: its title, its bar, every page, and the page
 * selected first. It supplies page titles on request. It forwards refresh to the contract provider
 * and the messages button to the help screen through the router.
 */
package com.zenberel.delivery.ui.contract.home

import app.resources.ResourceIds
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import com.zenberel.delivery.model.contract.ContractProvider
import moxy.MvpPresenter
import ru.mibetec.base.resource.strings.StringResources

/**
 * The route tab's home: its pages (the route, the active orders outside it, the completed
 * orders), opened at [initialPage] (the route when null), and its bar's refresh and help.
 */
class RouteHomePresenter(
    private val contractProvider: ContractProvider,
    private val strings: StringResources,
    private val initialPage: RouteHomePage?,
    private val navigator: ContractHomeNavigator,
    private val router: Router,
) : MvpPresenter<ModelHolder>() {

    /**
     * All pages in enum order, so a page's index is its position in the enum.
     */
    private val pages = RouteHomePage.values().toList()

    override fun onFirstViewAttach() {
        viewState.setTitle(strings.getString(ResourceIds.routeTabLabel))
        viewState.setBarState(barButtonVisible = true, newMessagesBadge = false)
        viewState.showPages(pages)
        // A null initial page means the route, at index 0. COMPLETED_ORDERS would select index 2.
        viewState.selectPage(pages.indexOf(initialPage ?: RouteHomePage.CONTRACT_ROUTE))
    }

    fun pageTitle(page: RouteHomePage): String = strings.getString(
        when (page) {
            RouteHomePage.CONTRACT_ROUTE -> R.string.route_page_route
            RouteHomePage.HANGING_ACTIVE_ORDERS -> R.string.route_page_active_orders
            RouteHomePage.COMPLETED_ORDERS -> R.string.route_page_completed_orders
        }
    )

    /**
     * Selecting a page triggers nothing in the presenter.
     */
    fun onPageSelected(position: Int) = Unit

    fun onRefreshClicked() = contractProvider.refreshContracts()

    /**
     * The messages button opens the help screen.
     */
    fun onMessagesClicked() = router.navigateTo(navigator.createHelpScreen())
}
