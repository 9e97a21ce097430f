/*
 * Remembers which orders page to show and makes it the tab's root screen.
 */
package com.zenberel.delivery.ui.taxi.orders_flow

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.ui.taking.home.OrderPage
import moxy.MvpView
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

/** The taxi mode's orders tab: the courier's orders, opened at the active ones or at the page a link asks for. */
class TaxiOrdersFlowPresenter(
    private val screenFactory: TaxiOrdersFlow,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router) {

    private var page = OrderPage.ACTIVE
    /**
     * Stays false until onFirstViewAttach has opened the first screen; until then showPage only
     * stores the page, and that first attach opens it.
     */
    private var attached = false

    /** Opens [page]; asked before the first view attach, it is the page the tab opens at. */
    fun showPage(page: OrderPage) {
        this.page = page
        if (attached) router.newRootScreen(screenFactory.createTaxiOrdersScreen(page))
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Opens the page stored by a showPage call made before attach, or ACTIVE if there was
        // none.
        router.newRootScreen(screenFactory.createTaxiOrdersScreen(page))
        attached = true
    }
}
