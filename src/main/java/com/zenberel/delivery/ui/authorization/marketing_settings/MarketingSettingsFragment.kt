/*
 * Moxy fragment for the marketing consent screen. The presenter pushes the title, description,
 * checkbox label and initial checkbox state through the view methods, and the fragment writes them
 * into the binding. Input flows the other way: checkbox toggles and the continue tap are forwarded
 * to the presenter. Both listeners are wired in onViewCreated, once the bound views exist.
 */
package com.zenberel.delivery.ui.authorization.marketing_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.MarketingSettingsFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

class MarketingSettingsFragment : BaseMoxyFragment<MarketingSettingsPresenter>(), MarketingSettingsView {
    companion object {
        fun newInstance(): MarketingSettingsFragment {
            return MarketingSettingsFragment()
        }
    }

    private val binding: MarketingSettingsFragmentBinding by viewBinding(MarketingSettingsFragmentBinding::inflate)

    override val presenter: MarketingSettingsPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        return binding.root
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * CompoundButton calls its change listener when the state actually changes. So if the listener
     * from onViewCreated is already attached, this value is also passed back to the presenter's
     * setter.
     */
    override fun setAgreementChecked(isChecked: Boolean) {
        binding.checkbox.isChecked = isChecked
    }

    override fun setDescription(description: String) {
        binding.description.text = description
    }

    override fun setCheckboxTitle(checkboxTitle: String) {
        binding.agreementText.text = checkboxTitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.checkbox.setOnCheckedChangeListener(::onMarketingChecked)
        binding.continueButton.setOnClickListener(::onContinueClicked)
    }

    private fun onMarketingChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        presenter.onMarketingCheckedChanged(isChecked)
    }

    private fun onContinueClicked(view: View) {
        presenter.onContinueClicked()
    }
}
