/*
 * Hosts the select-country flow. Its presenter, made by presenterProvider, drives a router whose
 * screens go into the flow container, and the fragment itself shows only that container.
 * countryCallbacks is a lookup of the parent flow, done each time it is read rather than stored.
 */
package com.zenberel.delivery.ui.country.select_country_flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import locale.CountryCallbacks
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/** Hosts the select-country screens; the picked country goes to the parent's [CountryCallbacks]. */
class SelectCountryFlowFragment : BaseMoxyFlowFragment<SelectCountryFlowPresenter>(), SelectCountryFlowView {
    companion object {
        fun newInstance(): SelectCountryFlowFragment = SelectCountryFlowFragment()
    }

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    /**
     * Moxy runs this factory only when it keeps no presenter for this fragment, so the flow's
     * state outlives the fragment being recreated.
     */
    override val presenter: SelectCountryFlowPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override val containerId: Int = LayoutIds.flowContainer

    /** The flow hosting this one, which takes the country picked. */
    val countryCallbacks: CountryCallbacks
        get() = findCoordinator()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }
}
