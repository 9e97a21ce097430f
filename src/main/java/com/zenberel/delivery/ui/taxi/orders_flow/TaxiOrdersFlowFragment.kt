/*
 * Hosts the taxi mode's orders tab inside the main screen. It inflates a plain container, and its
 * presenter puts the orders screen into routerContainer. Pages asked for through OrderPageOpener
 * go to the presenter, which opens them at once or remembers them for its first attach.
 */
package com.zenberel.delivery.ui.taxi.orders_flow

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

/** The taxi mode's orders tab of the main screen. */
class TaxiOrdersFlowFragment : BaseMoxyFlowFragment<TaxiOrdersFlowPresenter>(), MvpView, MainTabProvider, OrderPageOpener {

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    /**
     * Taken from presenterProvider and kept by Moxy across configuration changes.
     */
    override val presenter: TaxiOrdersFlowPresenter by moxyPresenter { presenterProvider.get() }

    override val containerId: Int = R.id.routerContainer

    override val mainTab: MainTab = MainTab.TAXI_MODE_ORDERS

    /** The taxi mode has no map of the available orders to focus: [forceOpen] is not needed. */
    override fun openPage(page: OrderPage, forceOpen: Boolean) = presenter.showPage(page)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root
}
