/*
 * Wraps a BankSelectorFragment embedded in this block's layout and passes presenter commands on to
 * it. setFieldTag tags the root view, while refreshBanks and selectBank go straight to the child
 * fragment.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import com.zenberel.delivery.ui.banks.BankSelectorFragment
import com.zenberel.delivery.databinding.RegistrationV2BankSelectorFragmentBinding
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.utils.viewBinding

class BankSelectorFieldFragment :
    RegistrationV2CompositeBlockFragment<BankSelectorFieldPresenter>(), BankSelectorFieldView {
    private val binding by viewBinding(RegistrationV2BankSelectorFragmentBinding::inflate)
    /**
     * Looked up in childFragmentManager on first use and then cached; any access before the layout
     * has added the child fragment fails the non-null cast.
     */
    private val bankSelector by lazy {
        (childFragmentManager.findFragmentById(ResourceIds.banksFragment) as BankSelectorFragment)
    }

    override val presenter: BankSelectorFieldPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    /**
     * The tag goes on the root view rather than the child, so the whole block carries the form
     * parameter name.
     */
    override fun setFieldTag(tag: String) {
        binding.root.tag = tag
    }

    override fun refreshBanks() {
        bankSelector.refreshBanks()
    }

    override fun selectBank(id: Int) {
        bankSelector.selectBank(id)
    }
}
