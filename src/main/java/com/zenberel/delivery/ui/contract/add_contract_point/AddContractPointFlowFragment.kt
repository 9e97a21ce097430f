/*
 * Hosts the add-contract-point flow: its view is the inflated TrivialFlowFragmentBinding root, and
 * its presenter comes from presenterProvider through moxyPresenter. Of the flow view's methods,
 * this fragment implements only hideKeyboard. The fragment overrides containerId with
 * ResourceIds2.flowContainer.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ResourceIds2
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding

class AddContractPointFlowFragment : BaseMoxyFlowFragment<AddContractPointFlowPresenter>(),
    AddContractPointFlowView {

    companion object Factory {
        /**
         * The factory takes no arguments because the flow presenter picks its own first screen.
         */
        fun create() = AddContractPointFlowFragment()
    }

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    /**
     * moxyPresenter ties the presenter to Moxy's lifecycle, so the presenter is kept across view
     * re-creation.
     */
    override val presenter: AddContractPointFlowPresenter by moxyPresenter { presenterProvider.get() }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    // endregion

    override val containerId: Int = ResourceIds2.flowContainer

    /**
     * Goes through the nullable fragment view, so this does nothing while no view exists.
     */
    override fun hideKeyboard() {
        view?.hideKeyboard()
    }
}
