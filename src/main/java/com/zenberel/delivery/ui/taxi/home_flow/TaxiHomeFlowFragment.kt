/*
 * Hosts the taxi home flow as a tab of the main screen, and its view is just a navigation
 * container. The presenter is obtained from the injected provider through moxyPresenter, so one
 * instance is kept across configuration changes. The base flow fragment places child screens into
 * containerId, and the flow presenter then fills that container with the home screen.
 */
package com.zenberel.delivery.ui.taxi.home_flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.ui.main.MainTab
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import tabs.MainTabProvider

class TaxiHomeFlowFragment : BaseMoxyFlowFragment<TaxiHomeFlowPresenter>(), MvpView, MainTabProvider {

    companion object {
        fun create() = TaxiHomeFlowFragment()
    }

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    override val presenter: TaxiHomeFlowPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override val containerId: Int = R.id.navigatorContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Identifies which main tab this fragment belongs to.
     */
    override val mainTab: MainTab = MainTab.TAXI_MODE_HOME
}
