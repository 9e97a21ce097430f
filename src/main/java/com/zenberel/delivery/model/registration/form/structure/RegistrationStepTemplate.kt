package com.zenberel.delivery.model.registration.form.structure

import androidx.annotation.StringRes

/**
 * A step as a form layout declares it: its title, the flag [name] that can switch it off, and its
 * items. [RegistrationForm.fromSteps] turns templates into numbered [RegistrationStep]s.
 */
class RegistrationStepTemplate(
    @StringRes val title: Int,
    val name: String? = null,
    val items: List<RegistrationItem>,
)
