/*
 * Lets field screens nested inside a step screen reach the form and the step they belong to
 * without keeping either themselves.
 */
package com.zenberel.delivery.ui.authorization.registration

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep

/** A screen showing one step of a registration form; the field screens inside it read both from it. */
interface RegistrationStepHost {
    fun getRegistrationForm(): RegistrationForm

    fun getRegistrationStep(): RegistrationStep
}
