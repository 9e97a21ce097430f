package com.zenberel.delivery.ui.taxi.home_flow

import moxy.MvpView
import p5.m_2
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

class TaxiHomeFlowPresenter(
    private val screenFactory: TaxiHomeFlow,
    router: m_2
) : BaseMoxyFlowPresenter<MvpView>(router) {

    override
    fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // This runs only on the first view attach, so a recreated view does not open the root
        // screen a second time.
        router.i(screenFactory.createRootScreen())
    }
}
