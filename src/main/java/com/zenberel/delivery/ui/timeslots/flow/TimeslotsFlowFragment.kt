/*
 * Hosts the timeslots tab as a flow fragment: it inflates a layout whose flow_container holds the
 * nested screens, reports itself as the TIMESLOTS main tab and gets its presenter from
 * presenterProvider through Moxy. Links passed to navigateToLink go to the presenter, which
 * rebuilds the nested screen stack.
 */
package com.zenberel.delivery.ui.timeslots.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FragmentFlowBinding
import com.zenberel.delivery.ui.main.MainTab
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding
import tabs.MainTabProvider

class TimeslotsFlowFragment :
    BaseMoxyFlowFragment<TimeslotsFlowPresenter>(),
    TimeslotsFlowView,
    MainTabProvider {

    companion object Factory {
        fun create(): TimeslotsFlowFragment {
            return TimeslotsFlowFragment()
        }
    }

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    /**
     * Points the base flow fragment at the flow_container view of the inflated layout.
     */
    override val containerId: Int
        get() = R.id.flow_container

    override val mainTab = MainTab.TIMESLOTS

    override val presenter by moxyPresenter { presenterProvider.get() }

    fun navigateToLink(path: String) {
        presenter.openLink(path)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
}
