/*
 * Runs phone re-verification as a flow. On the first attach it makes the code-entry screen the
 * root. It then acts as that screen's VerifyCoordinator: a confirmed phone runs callback, and
 * either request to go elsewhere leaves the flow.
 */
package com.zenberel.delivery.ui.authorization.verify

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import coordinators.VerifyCoordinator
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * The code screen for [phoneNumber] (a new code is sent when it opens); a right code runs
 * [callback], a refused phone closes the flow.
 */
class RetryVerifyPhoneFlowPresenter(
    router: Router,
    private val formVersion: RegistrationForm.Version,
    private val phoneNumber: String,
    private val spec: VerificationSpec,
    private val screens: VerifyNavigator,
    private val callback: () -> Unit,
) : BaseMoxyFlowPresenter<RetryVerifyPhoneFlowView>(router), VerifyCoordinator {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // newRootScreen clears this flow's stack and puts the code screen on it. False is passed
        // as isCodeResendType.
        router.newRootScreen(screens.createVerifyPhoneScreen(formVersion, phoneNumber, false, spec))
    }

    /**
     * Only the callback runs; the flow itself does not exit here.
     */
    override fun onPhoneVerified() = callback()

    /**
     * The phone number, token and spec are ignored; both of these routes just exit the flow.
     */
    override fun openSecuritySelfie(phoneNumber: String, verificationToken: String?, spec: VerificationSpec) = router.exit()

    override fun openPhoneInput(spec: VerificationSpec) = router.exit()
}
