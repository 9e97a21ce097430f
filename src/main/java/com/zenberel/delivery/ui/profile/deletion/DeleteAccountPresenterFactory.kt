/*
 * Builds a DeleteAccountPresenter from its four dependencies and passes each one through by name.
 * It extends BaseDiModule but keeps no state of its own, so each createPresenter call returns a
 * new presenter.
 */
package com.zenberel.delivery.ui.profile.deletion

import com.zenberel.delivery.model.registration.VerificationCodeProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider
import time.DateTimeProvider

class DeleteAccountPresenterFactory : BaseDiModule() {
    fun createPresenter(
        clock: DateTimeProvider,
        courierProvider: CourierProvider,
        strings: StringResources,
        verificationCodeProvider: VerificationCodeProvider
    ): DeleteAccountPresenter {
        return DeleteAccountPresenter(
            clock = clock,
            courierProvider = courierProvider,
            strings = strings,
            verificationCodeProvider = verificationCodeProvider
        )
    }
}
