/*
 * Implements the coordinator interfaces of the number, code and registration screens, so each of
 * those screens calls back here and the presenter picks the next screen on the flow's inner
 * router. The VerificationSpec of the latest number entry is kept in spec and given to the
 * registration screen after verification. onPhoneVerified therefore needs onPhoneNumberEntered or
 * openPhoneInput to have run first. The flow ends through callbacks.proceedToMain, either right
 * after verification for an authorized courier or after registration.
 */
package com.zenberel.delivery.ui.authorization

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.authorization.registration.RegistrationFormCoordinator
import coordinators.NumberCoordinator
import coordinators.VerifyCoordinator
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.model.account_security.AccountSecurityRepository
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.shared.registration.VerificationSpec

/**
 * Sign-in of a signed-out courier: phone number, then the code sent to it; a registered courier
 * is then signed in and reported to [callbacks], a new one goes on to the registration form of
 * [formVersion], and is reported once the form has registered them.
 */
class AuthorizationFlowPresenter(
    router: Router,
    private val isNewUser: Boolean,
    private val formVersion: RegistrationForm.Version,
    private val registrationForms: RegistrationFormProviderContract,
    private val screens: AuthorizationFlowScreenFactory,
    private val callbacks: AuthorizationCallbacks,
    private val courierProvider: CourierProvider,
    private val accountSecurity: AccountSecurityRepository,
) : BaseMoxyFlowPresenter<AuthorizationFlowView>(router),
    NumberCoordinator,
    VerifyCoordinator,
    RegistrationFormCoordinator {

    /** How the phone entered last is being confirmed; the registration form goes on with it. */
    private var spec: VerificationSpec? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The screens fill in the form of [formVersion] as they go (the phone, the verification).
        registrationForms.loadRegistrationForm(formVersion).ignoreElement().onErrorComplete().subscribe().disposeOnDestroy()
        // The number screen replaces whatever the stack held and becomes its root; isNewUser goes
        // in as needShowRequestSource.
        router.newRootScreen(screens.numberScreen(formVersion, isNewUser))
    }

    override fun onPhoneNumberEntered(phoneNumber: String, spec: VerificationSpec) {
        // Kept for onPhoneVerified, which picks the registration screen with it.
        this.spec = spec
        // The number screen has just sent the code, so the code screen does not send another.
        router.navigateTo(screens.verifyScreen(formVersion, phoneNumber, null, true, spec))
    }

    override fun onNumberScreenClosed() {
        // Leaves the flow itself, since the number screen is its root.
        router.exit()
    }

    override fun openMarketingSettings() {
        router.navigateTo(screens.marketingSettingsScreen())
    }

    override fun onPhoneVerified() {
        // An existing courier is already signed in after verification and skips the form.
        if (courierProvider.isAuthorized()) {
            callbacks.proceedToMain()
            return
        }
        // Without a spec from a number entry there is nothing to register with, and the call does
        // nothing.
        val spec = spec ?: return
        // The version fixed at creation picks the form screen: V1 is the paged form, V2 the other
        // one.
        when (formVersion) {
            RegistrationForm.Version.V1 -> router.navigateTo(screens.registrationScreen(spec))
            RegistrationForm.Version.V2 -> router.navigateTo(screens.registrationV2Screen(spec))
        }
    }

    override fun onRegistrationCompleted() {
        callbacks.proceedToMain()
    }

    override fun openSecuritySelfie(phoneNumber: String, verificationToken: String?, spec: VerificationSpec) {
        // A missing token is passed on as an empty string before the selfie flow opens.
        accountSecurity.startSession(phoneNumber, verificationToken.orEmpty(), spec)
        router.navigateTo(screens.accountSecurityFlowScreen())
    }

    override fun openPhoneInput(spec: VerificationSpec) {
        // Replaces the spec, so the next verification and the registration form use the one given
        // here.
        this.spec = spec
        // Back to the number screen, the flow's first.
        router.backTo(null)
    }
}
