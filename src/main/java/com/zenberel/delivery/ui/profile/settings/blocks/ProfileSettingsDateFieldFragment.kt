/*
 * Shows one date requisite of a profile settings block in a requisite view and reports its value
 * back as a formatted string. The view is bound to the requisite once the view exists, seeded with
 * the courier's stored value only on a first creation, and read again whenever collectValues is
 * called.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.ProfileSettingsDateFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsDateField
import dates.DateFormats
import javax.inject.Inject
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsDateFieldFragment :
    ProfileSettingsBlockFragment<ProfileSettingsDateField>() {

    private val binding by viewBinding(ProfileSettingsDateFieldFragmentBinding::inflate)

    @Inject lateinit var settingsProvider: ProfileSettingsProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val requisite = block.requisite
        binding.requisiteView.setRequisite(requisite)

        // A non-null bundle means the fragment is being recreated, so the courier's stored value
        // is not applied again.
        if (savedInstanceState == null) {
            applyRequisite()
        }
    }

    override fun collectValues(): ProfileSettingsBlockFragment.FieldValues.Values {
        val requisite = block.requisite
        val value = binding.requisiteView.value
        // A null value yields an empty string instead of null, so collectValues always returns a
        // pair for the requisite.
        val dateString = value?.let { DateFormats.format(it) }.orEmpty()
        return ProfileSettingsBlockFragment.FieldValues.Values(requisite to dateString)
    }

    private fun applyRequisite() {
        binding.requisiteView.bindInitialValue(courierProvider.getCourier(), block.requisite)
    }
}
