/*
 * Declares the screens the registration form can leave for. Implementers build Cicerone screens:
 * one returns to the signed-out start, the other confirms the phone and carries the callback to
 * run after confirmation.
 */
package com.zenberel.delivery.ui.authorization.registration

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * Where the registration form leads besides itself: back to the signed-out start, or to confirming
 * the phone again (then [verifyScreen]'s callback sends the form once more).
 */
interface RegistrationScreenFactory {
    fun unauthorizedScreen(): Screen

    /**
     * formVersion and phoneNumber tell the confirmation screen which form it is confirming and for
     * which number.
     */
    fun verifyScreen(formVersion: RegistrationForm.Version, phoneNumber: String, spec: VerificationSpec, callback: () -> Unit): Screen
}
