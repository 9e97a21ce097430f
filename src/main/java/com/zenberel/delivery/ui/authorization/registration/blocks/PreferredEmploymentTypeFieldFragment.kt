/*
 * Single-choice registration field that lists the employment types offered by the form field. Each
 * row is labelled through getLabelRes and is marked selected when it equals the field's current
 * type. Tapping a row writes that type back into the field.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentType
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type.getLabelRes

class PreferredEmploymentTypeFieldFragment : AbstractSingleChoiceFieldFragment<PreferredEmploymentTypeField>() {

    override fun getItemCount() = formField.availableTypes.size

    override fun createChoiceItem(index: Int): ChoiceItem {
        return ChoiceItem(
            title = getString((formField.availableTypes[index] as PreferredEmploymentType).getLabelRes()),
            selected = formField.availableTypes[index] == formField.type
        )
    }

    override fun getRegistrationParam() = RegistrationParam.PREFERRED_EMPLOYMENT_TYPE

    override fun onChoiceSelected(index: Int) {
        // The cast assumes every entry of availableTypes is a PreferredEmploymentType; any other
        // element would throw ClassCastException here.
        formField.type = formField.availableTypes[index] as PreferredEmploymentType
    }

    companion object
}
