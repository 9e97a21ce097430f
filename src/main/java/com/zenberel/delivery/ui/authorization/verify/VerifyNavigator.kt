/*
 * Builds the code-entry screen for a phone number, form version, spec and resend flag.
 */
package com.zenberel.delivery.ui.authorization.verify

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.model.shared.registration.VerificationSpec

/** Opens the code-entry screen for a phone being (re)verified (navigation/VerifyNavigation). */
interface VerifyNavigator {
    fun createVerifyPhoneScreen(
        formVersion: RegistrationForm.Version,
        phoneNumber: String,
        isCodeResendType: Boolean,
        spec: VerificationSpec,
    ): Screen
}
