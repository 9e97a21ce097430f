/*
 * Shows the GST form as a list: a GSTIN text row and one row per financial year, with every edit
 * going straight to the presenter. The presenter decides which rows exist and when save is
 * enabled. Errors appear as an alert dialog whose title is the message.
 */
package com.zenberel.delivery.ui.profile.gst.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.GoodsAndServicesTaxFormFragmentBinding
import com.zenberel.delivery.ui.profile.gst.form.adapter.requisite.textRequisiteAdapterDelegate
import com.zenberel.delivery.ui.profile.gst.form.adapter.threshold.createThresholdAdapterDelegate
import moxy.ktx.moxyPresenter
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.BaseDelegationAdapter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

class GoodsAndServicesTaxFormFragment : BaseMoxyFragment<GoodsAndServicesTaxFormPresenter>(), GoodsAndServicesTaxFormView {

    lateinit var currencyFormatUtils: CurrencyFormatUtils

    private val binding by viewBinding(GoodsAndServicesTaxFormFragmentBinding::inflate)

    override val presenter: GoodsAndServicesTaxFormPresenter by moxyPresenter { presenterProvider.get() }

    @Suppress("UNCHECKED_CAST")
    private val adapter by lazy {
        BaseDelegationAdapter(
            textRequisiteAdapterDelegate { _, gstin -> presenter.onGstinChanged(gstin) } as AdapterDelegate<List<Any>>,
            createThresholdAdapterDelegate(presenter::onExceededChanged, presenter::onTurnoverChanged, currencyFormatUtils)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            toolbar.setTitle(R.string.gst_form_title)
            // Back goes through the activity, so it leaves the form without saving.
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
            items.adapter = adapter
            // The click only asks the presenter; whether the button is enabled comes from
            // setSaveEnabled.
            saveButton.setOnClickListener { presenter.save() }
        }
    }

    override fun showItems(items: List<AdapterItem>) = adapter.setItems(items)

    override fun setSaveEnabled(isEnabled: Boolean) {
        binding.saveButton.isEnabled = isEnabled
    }

    override fun showError(message: String) {
        showAlertDialog(config = AlertConfig.Error, title = message)
    }
}
