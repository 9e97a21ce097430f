/*
 * Serves the registration flow's two destinations: the unauthorized screen and a retry of phone
 * verification. Each call builds a new screen object.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.verify.RetryVerifyPhoneFlowScreen
import com.zenberel.delivery.ui.unauthorized.UnauthorizedScreen
import ru.mibetec.model.shared.registration.VerificationSpec

class UnauthorizedRegistrationScreenFactory : com.zenberel.delivery.ui.authorization.registration.RegistrationScreenFactory {
    override fun unauthorizedScreen(): UnauthorizedScreen {
        return UnauthorizedScreen()
    }

    /**
     * callback is handed to the retry screen unchanged. This factory never invokes it, so the
     * screen decides when it runs.
     */
    override fun verifyScreen(formVersion: RegistrationForm.Version, phoneNumber: String, spec: VerificationSpec, callback: () -> Unit): RetryVerifyPhoneFlowScreen {
        return RetryVerifyPhoneFlowScreen(formVersion, phoneNumber, spec, callback)
    }

}
