/*
 * Builds one text input per requisite of the full-name block, fills each from the current courier
 * and reads them back as the block's values. onViewCreated creates a CustomTextInputLayout for
 * each requisite, wraps it in a TextRequisiteField stored in fieldsByRequisite and adds it to the
 * container, and then updateFields loads the values and read-only state. collectValues looks
 * fields up in the same map in block order, so it needs onViewCreated to have run and
 * onDestroyView not to have cleared the map yet.
 */
package com.zenberel.delivery.ui.profile.settings.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.ProfileSettingsFullNameFieldFragmentBinding
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsFullNameField
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite
import com.zenberel.delivery.ui.profile.settings.views.TextRequisiteField
import javax.inject.Inject
import ru.mibetec.base.ui.views.CustomTextInputLayout
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.viewBinding

class ProfileSettingsFullNameFieldFragment :
    ProfileSettingsBlockFragment<ProfileSettingsFullNameField>() {

    private val binding by viewBinding(ProfileSettingsFullNameFieldFragmentBinding::inflate)

    @Inject
    lateinit var settingsProvider: ProfileSettingsProvider

    /**
     * Keyed by requisite so that collectValues and updateFields can reach each input; it holds
     * only the fields of the current view.
     */
    private val fieldsByRequisite: HashMap<TextRequisite, TextRequisiteField> = HashMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the stale fields are dropped here and rebuilt on the
        // next onViewCreated.
        fieldsByRequisite.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        block.requisites.forEach { requisite ->
            val field = CustomTextInputLayout(requireContext())
            fieldsByRequisite[requisite] =
                TextRequisiteField.create(field).apply {
                    setOnEditRequested(this@ProfileSettingsFullNameFieldFragment::showError)
                }
            val params =
                LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT
                )
            // Only the start edge gets a margin: 16 dp, converted to pixels for the current
            // density.
            params.marginStart = dpToPxInt(16)
            field.hint = getString(requisite.title)

            binding.fieldsContainer.addView(field, params)
        }

        updateFields()
    }

    override fun collectValues(): FieldValues.Values {
        return FieldValues.fromList(
            block.requisites.map {
                // Throws if no field exists for the requisite, for example when this is called
                // after onDestroyView has emptied the map.
                val field = fieldsByRequisite[it]!!
                it to field.getValue()
            }
        )
    }

    private fun updateFields() {
        block.requisites.forEach { requisite ->
            val field = fieldsByRequisite[requisite]!!
            // A missing courier and a missing value both show as an empty string.
            field.setValue(courierProvider.courier?.getRequisiteValue(requisite) ?: "")
            // Fields stay read-only while no courier is loaded
            field.setReadOnly(!(courierProvider.courier?.hasRequisite(requisite) ?: false))
        }
    }
}
