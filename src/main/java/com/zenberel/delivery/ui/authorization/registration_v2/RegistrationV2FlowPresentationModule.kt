/*
 * Builds RegistrationV2FlowPresenter for a RegistrationV2FlowFragment by wiring in its
 * dependencies. The presenter gets two routers: the fragment's inner router, which moves between
 * steps, and the outer router, which leaves the form. The coordinator is looked up from the
 * fragment and the spec is read from its arguments, so both must be in place before the presenter
 * is built.
 */
package com.zenberel.delivery.ui.authorization.registration_v2

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract
import phoneformat.PhoneFormatProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.attribution.AttributionProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider

/** Builds the step-by-step form's flow presenter; [router] is the router of the flow around it. */
class RegistrationV2FlowPresentationModule : BaseDiModule() {
    fun provideFlowPresenter(
        fragment: RegistrationV2FlowFragment,
        form: RegistrationFormProviderContract,
        router: Router,
        repository: RegistrationV2Repository,
        phoneFormatProvider: PhoneFormatProvider,
        strings: StringResources,
        registration: RegistrationRepository,
        attribution: AttributionProvider,
        authorization: AuthorizationProvider,
        deviceInfo: DeviceInfoProvider,
    ): RegistrationV2FlowPresenter = RegistrationV2FlowPresenter(
        fragment.innerNavigation.router, router, form, repository, strings, registration, authorization, deviceInfo,
        fragment.findCoordinator(), fragment.verificationSpec,
    )
}
