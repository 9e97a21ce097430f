/*
 * Opens the phone-verification screen for a form version and phone number. The third constructor
 * argument is always null here, and the remaining values, including whether the code is being
 * resent, are forwarded in order.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.verify.VerifyNavigator
import com.zenberel.delivery.ui.authorization.verify.VerifyPhoneScreen
import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.shared.registration.VerificationSpec

class VerifyNavigation : VerifyNavigator {

    override fun createVerifyPhoneScreen(
        formVersion: RegistrationForm.Version,
        phoneNumber: String,
        isCodeResendType: Boolean,
        spec: VerificationSpec
    ): Screen =
        VerifyPhoneScreen(
            formVersion,
            phoneNumber,
            null,
            isCodeResendType,
            spec
        )
}
