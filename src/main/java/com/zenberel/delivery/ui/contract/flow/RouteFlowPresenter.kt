/*
 * Resets the nested navigation root to the route home screen, turning an order page into the home
 * tab to open. Requests made before Moxy's first attach are stored and applied in
 * onFirstViewAttach. Later requests replace the root directly.
 */
package com.zenberel.delivery.ui.contract.flow

import com.zenberel.delivery.ui.contract.home.RouteHomePage
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.github.terrakok.cicerone.Router
import moxy.MvpView
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class RouteFlowPresenter(
    private val screenFactory: ContractHomeFlow,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router) {

    // Properties

    private var pendingPage: OrderPage? = null
    private var firstViewAttached = false

    // Public API

    fun showPage(page: OrderPage) {
        if (firstViewAttached) {
            router.newRootScreen(
                screenFactory.createHomeScreen(toHomePage(page))
            )
        } else {
            // Only the latest request made before attach is kept; earlier ones are overwritten.
            pendingPage = page
        }
    }

    /**
     * COMPLETED maps to COMPLETED_ORDERS; any other page, for example an active one, maps to
     * CONTRACT_ROUTE.
     */
    private fun toHomePage(orderPage: OrderPage): RouteHomePage {
        return when (orderPage) {
            OrderPage.COMPLETED -> RouteHomePage.COMPLETED_ORDERS
            else -> RouteHomePage.CONTRACT_ROUTE
        }
    }

    // BaseMoxyFlowPresenter

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        router.newRootScreen(
            screenFactory.createHomeScreen(
                pendingPage?.let { toHomePage(it) }
            )
        )
        // This is set only after the first root screen exists, so earlier showPage calls are
        // stored instead of navigated.
        firstViewAttached = true
    }
}
