/*
 * Hosts the waiting-page navigation flow. The inflated layout supplies the container, and the flow
 * base class shows child screens there through containerId. The presenter comes from Moxy and
 * decides which screens go into that container.
 */
package com.zenberel.delivery.ui.waiting_page.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.FragmentFlowBinding
import moxy.MvpView
import moxy.ktx.moxyPresenter
import resources.ViewIds
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.viewBinding

class WaitingPageFlowFragment : BaseMoxyFlowFragment<WaitingPageFlowPresenter>(), MvpView {

    private val bindingDelegate = viewBinding(FragmentFlowBinding::inflate)
    private val binding by bindingDelegate

    override val presenter: WaitingPageFlowPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * This id must exist in the FragmentFlowBinding layout, or the flow's fragment transactions
     * have nowhere to place screens.
     */
    override val containerId: Int
        get() = ViewIds.container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    companion object {
        fun create(): WaitingPageFlowFragment {
            return WaitingPageFlowFragment()
        }
    }
}
