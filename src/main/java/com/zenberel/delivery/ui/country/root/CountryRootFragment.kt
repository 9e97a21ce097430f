/*
 * Shows one button that asks the coordinator to start picking a country. newInstance sets the
 * coordinator. It is null after the fragment manager recreates the fragment, so the click then
 * falls back to the parent flow's coordinator, looked up at click time.
 */
package com.zenberel.delivery.ui.country.root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.CountryRootFragmentBinding
import gn.CountryRootCoordinator
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/** Asks the courier to pick a country; the button reports to the coordinator. */
class CountryRootFragment : BaseFragment() {
    companion object {
        fun newInstance(coordinator: CountryRootCoordinator): CountryRootFragment =
            CountryRootFragment().apply { this.coordinator = coordinator }
    }

    /**
     * Given by the screen. A fragment the fragment manager recreates has none: then the parent
     * flow's coordinator is used.
     */
    private var coordinator: CountryRootCoordinator? = null

    private val binding by viewBinding(CountryRootFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coordinator is read on each click, so the lookup happens only when it is needed and
        // a recreated view still works without the field.
        binding.selectCountryButton.setOnClickListener {
            (coordinator ?: findCoordinator<CountryRootCoordinator>()).onSelectCountryClicked()
        }
    }
}
