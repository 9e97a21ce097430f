/*
 * Hosts a bank picker in profile settings, presets it from the courier's requisite value and
 * reports the chosen bank's id under that requisite.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsBankSelectorFragmentBinding
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsBankSelector
import com.zenberel.delivery.ui.banks.BankSelectorFragment
import com.zenberel.delivery.R as Rapi
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsBankSelectorFragment: ProfileSettingsBlockFragment<ProfileSettingsBankSelector>() {

    /**
     * Looked up once by id in the child fragment manager; the first access must come after that
     * child exists, or the cast fails.
     */
    private val bankSelectorLazy = lazy {
        childFragmentManager.findFragmentById(Rapi.id.bankSelector) as BankSelectorFragment
    }

    private val bankSelectorFragment: BankSelectorFragment
        get() = bankSelectorLazy.value

    private val binding by viewBinding(ProfileSettingsBankSelectorFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The courier's bank shows as picked until another is picked.
        if (savedInstanceState == null) {
            // A missing courier, a missing value or a non-numeric value leaves the selection
            // untouched, and this runs only when there is no saved state.
            courierProvider.getCourier()?.getRequisiteValue(block.requisite)?.toIntOrNull()?.let(bankSelectorFragment::selectBank)
        }
    }

    override fun collectValues(): FieldValues.Values {
        val requisite = block.requisite
        val bank = bankSelectorFragment.getSelectedBank()
        // When no bank is selected, the requisite maps to null.
        return FieldValues.Values(requisite to bank?.id?.toString())
    }
}
