/*
 * Dependency module that wires AuthorizationFlowPresenter to the fragment's own inner router and
 * flag, to the flow's coordinator found from the fragment, and to the form, courier and
 * account-security services.
 */
package com.zenberel.delivery.ui.authorization

import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.account_security.AccountSecurityRepository
import ru.mibetec.model.courier.CourierProvider

/** Builds AuthorizationFlowPresenter for an AuthorizationFlowFragment. */
class AuthorizationFlowPresentationModule : BaseDiModule() {

    /**
     * formVersion is read once, here, so the whole flow uses the version the provider reported
     * when the presenter was built.
     */
    fun providePresenter(
        fragment: AuthorizationFlowFragment,
        screens: AuthorizationFlowScreenFactory,
        registrationFormProvider: RegistrationFormProviderContract,
        courierProvider: CourierProvider,
        accountSecurity: AccountSecurityRepository,
    ): AuthorizationFlowPresenter = AuthorizationFlowPresenter(
        fragment.innerNavigation.router,
        fragment.isNewUser,
        registrationFormProvider.getVersion(),
        registrationFormProvider,
        screens,
        fragment.findCoordinator<AuthorizationCallbacks>(),
        courierProvider,
        accountSecurity,
    )
}
