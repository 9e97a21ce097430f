/*
 * Hosts the wallet flow in a fragment whose view is the inflated trivial flow layout, with the
 * flow's screens placed in its fragment container. The starting point travels as a string
 * argument. Factory.create stores a WalletPath's link under "initialPath", and the presentation
 * module reads it back through initialPath when it builds the view model.
 */
package com.zenberel.delivery.ui.profile.wallet.flow.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.profile.wallet.flow.viewmodel.WalletFlowViewModel
import com.zenberel.utils.argument
import resources.ViewIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import app.resources.LayoutIds
import ru.mibetec.base.ui.base.BaseMvvmFlowFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class WalletFlowFragment : BaseMvvmFlowFragment<WalletFlowViewModel, WalletFlowViewModel.Effect>() {
    /**
     * Internal so the presentation module can pass it to the view model as the flow's starting
     * path.
     */
    internal val initialPath: String? by argument("initialPath")
    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    fun getLayoutId(): Int = LayoutIds.trivial_flow_fragment

    override val containerId get() = ViewIds.fragmentContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun getScreen(): Screen = Screens.WALLET

    override fun handleEffect(eff: WalletFlowViewModel.Effect) {

    }

    companion object Factory {
        /**
         * The bundle key must equal the name the initialPath delegate reads, otherwise the flow
         * starts without a path.
         */
        fun create(path: WalletPath): WalletFlowFragment = WalletFlowFragment().apply {
            arguments = Bundle().apply {
                putString("initialPath", path.link)
            }
        }
    }
}
