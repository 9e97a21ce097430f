/*
 * Hosts the taking tab as a flow fragment with its own nested navigation. Moxy obtains the
 * presenter from the DI-provided presenterProvider. Requests to open an order page go straight to
 * the presenter. The presenter either switches the root screen or defers the request until its
 * view first attaches.
 */
package com.zenberel.delivery.ui.taking.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.taking.home.OrderPage
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import tabs.MainTabProvider
import tabs.OrderPageOpener

/**
 * Taking flow - main tab
 */
class TakingFlowFragment : BaseMoxyFlowFragment<TakingFlowPresenter>(), MvpView, MainTabProvider, OrderPageOpener {

    companion object {
        fun newInstance() = TakingFlowFragment()
    }

    /**
     * The layout is inflated through the view-binding delegate, and its root is returned from
     * onCreateView.
     */
    private val binding by viewBinding(FragmentFlowBinding::inflate)

    /**
     * The id of the view that holds this flow's nested screens.
     */
    override val containerId: Int = R.id.routerContainer

    override val presenter: TakingFlowPresenter by moxyPresenter { presenterProvider.get() }

    override val mainTab: MainTab = MainTab.TAKING

    /**
     * Safe to call before the presenter attaches, because the presenter stores the page and opens
     * it on first attach.
     */
    override fun openPage(page: OrderPage, forceOpen: Boolean) {
        presenter.showPage(page, forceOpen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
}
