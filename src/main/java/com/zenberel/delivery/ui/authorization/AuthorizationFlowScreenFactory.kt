/*
 * Declares every screen the sign-in flow and its steps can open, so presenters navigate through
 * this interface without knowing the screen classes.
 */
package com.zenberel.delivery.ui.authorization

import com.github.terrakok.cicerone.Screen
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import ru.mibetec.model.shared.registration.VerificationSpec

/** The destinations of the authorization flow (navigation/AuthorizationScreenFactory builds them). */
interface AuthorizationFlowScreenFactory {
    fun accountSecurityFlowScreen(): Screen

    fun helpScreen(): Screen

    fun districtScreen(): Screen

    fun marketingSettingsScreen(): Screen

    /**
     * AuthorizationFlowPresenter passes isNewUser as needShowRequestSource.
     */
    fun numberScreen(formVersion: RegistrationForm.Version, needShowRequestSource: Boolean): Screen

    fun registrationScreen(spec: VerificationSpec): Screen

    fun registrationV2Screen(spec: VerificationSpec): Screen

    /**
     * quarantineMessage may be null; the flow passes null when it opens the code screen after a
     * number entry.
     */
    fun verifyScreen(
        formVersion: RegistrationForm.Version,
        phoneNumber: String,
        quarantineMessage: String?,
        needShowRequestSource: Boolean,
        spec: VerificationSpec,
    ): Screen
}
