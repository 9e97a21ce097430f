/*
 * Hosts the contract-route tab as a flow fragment with its own nested navigation container, and
 * passes page-open requests to its presenter. Moxy builds the presenter lazily from the injected
 * provider. Each request from openPage goes to RouteFlowPresenter.showPage, which either navigates
 * at once or holds the page until the first view attaches.
 */
package com.zenberel.delivery.ui.contract.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds2
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.taking.home.OrderPage
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import tabs.MainTabProvider
import tabs.OrderPageOpener

class RouteFlowFragment :
    BaseMoxyFlowFragment<RouteFlowPresenter>(),
    MvpView,
    OrderPageOpener,
    MainTabProvider {

    companion object {
        fun create() = RouteFlowFragment()
    }

    // Properties

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    // Presenter

    override val presenter: RouteFlowPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * Screens opened by this flow's nested router are placed into this container.
     */
    override val containerId: Int
        get() = ResourceIds2.container

    // Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    // OrderPageOpener

    override fun openPage(
        page: OrderPage,
        forceOpen: Boolean
    ) = presenter.showPage(page)

    // MainTabProvider

    override val mainTab: MainTab = MainTab.CONTRACT_ROUTE
}
