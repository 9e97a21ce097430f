package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentType

/** One choice of the employment type block: the type, its label, whether it is chosen, and its view tag. */
data class RegistrationV2EmploymentTypeItem(
    val type: PreferredEmploymentType,
    val label: String,
    val selected: Boolean,
    val tag: String,
)
