/*
 * Drives the taking flow's nested router. showPage either replaces the root screen right away or,
 * before the first attach, stores the page and flag. onFirstViewAttach then opens the stored page,
 * or AVAILABLE_ORDERS if none was stored. The listener methods push secondary screens on top.
 */
package com.zenberel.delivery.ui.taking.flow

import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.taking.home.TakingHomeListener
import moxy.MvpView
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class TakingFlowPresenter(
    private val screenFactory: TakingFlowScreenFactory,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router), TakingHomeListener {
    /**
     * Holds the last showPage arguments received before attach, so only the latest request is
     * kept.
     */
    private var pendingPage: OrderPage? = null
    private var pendingFlag: Boolean = false
    /**
     * Becomes true only after the first root screen is set in onFirstViewAttach.
     */
    private var attached: Boolean = false

    fun showPage(page: OrderPage, flag: Boolean) {
        // For example, showPage(page, true) before attach is stored, and attach then opens that
        // page with true. After attach, the same call replaces the root at once.
        if (attached) {
            router.newRootScreen(screenFactory.createOrdersScreen(page, flag))
        } else {
            pendingPage = page
            pendingFlag = flag
        }
    }

    // Navigate related
    override fun openSecondaryScreen() {
        router.navigateTo(screenFactory.createOrdersAboutScreen())
    }

    override fun openPrimaryScreen() {
        router.navigateTo(screenFactory.createHelpLink())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The page is null when showPage was not called before attach: the available orders.
        router.newRootScreen(screenFactory.createOrdersScreen(pendingPage ?: OrderPage.AVAILABLE_ORDERS, pendingFlag))
        attached = true
    }
}
