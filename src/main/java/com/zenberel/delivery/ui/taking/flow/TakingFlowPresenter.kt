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
     * Holds a page requested before the first view attach, then opens it as the initial home
     * screen.
     */
    private var pendingPage: OrderPage? = null
    private var pendingFlag: Boolean = false
    private var attached: Boolean = false

    fun showPage(page: OrderPage, flag: Boolean) {
        if (attached) {
            router.i(screenFactory.createHomeScreen(page, flag))
        } else {
            pendingPage = page
            pendingFlag = flag
        }
    }

    // Navigate related
    override fun openSecondaryScreen() {
        router.f(screenFactory.createSecondaryScreen())
    }

    override fun openPrimaryScreen() {
        router.f(screenFactory.createPrimaryScreen())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The page is null when showPage was not called before attach.
        router.i(screenFactory.createHomeScreen(pendingPage, pendingFlag))
        // Set only after the initial screen, so later showPage calls go straight to the router.
        attached = true
    }
}
