/*
 * Binds a labelled checkbox to the boolean isChecked of a RegistrationCheckboxField. The view is
 * filled from the model first, and only then is the listener attached that writes user changes
 * back.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.model.registration.form.structure.RegistrationCheckboxField
import com.zenberel.delivery.ui.authorization.registration.markRequiredAsterisk
import com.zenberel.delivery.databinding.RegistrationCheckboxFieldFragmentBinding
import ru.mibetec.base.utils.viewBinding

class RegistrationCheckboxFieldFragment : RegistrationFieldFragment<RegistrationCheckboxField>() {

    private val binding by viewBinding(RegistrationCheckboxFieldFragmentBinding::inflate)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isSaveFromParentEnabled = false

        view.setOnClickListener {
            // Tapping anywhere on the row toggles the box, which fires the checked-change listener
            // below and so updates the field.
            binding.registrationCheckBox.toggle()
        }

        // The tag is the field's param name, or null when the field has no param.
        binding.registrationCheckBox.tag = field.param?.paramName

        binding.hintView.setText(field.titleRes)

        if (field.isRequired) {
            binding.hintView.markRequiredAsterisk()
        }

        binding.registrationCheckBox.also {
            // This is assigned before the listener exists, so showing the stored value does not
            // write back to the field.
            it.isChecked = field.isChecked

            // Skip the check animation for the initial state
            it.jumpDrawablesToCurrentState()

            it.setOnCheckedChangeListener { _, isChecked ->
                field.isChecked = isChecked
            }
        }
    }

    companion object
}
