/*
 * On first view attach, replaces the whole inner navigation stack with the taxi home screen as its
 * root, so later reattachments keep the existing stack.
 */
package com.zenberel.delivery.ui.taxi.home_flow

import moxy.MvpView
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class TaxiHomeFlowPresenter(
    private val screenFactory: TaxiHomeFlow,
    router: Router
) : BaseMoxyFlowPresenter<MvpView>(router) {

    override
    fun onFirstViewAttach() {
        super.onFirstViewAttach()

        router.newRootScreen(screenFactory.createTaxiHomeScreen())
    }
}
