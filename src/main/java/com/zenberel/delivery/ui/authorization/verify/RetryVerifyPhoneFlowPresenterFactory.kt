/*
 * Builds a RetryVerifyPhoneFlowPresenter from state held by a RetryVerifyPhoneFlowFragment (inner
 * navigation router, form version, phone number, spec and callback), plus the VerifyNavigator that
 * the caller passes in.
 */
package com.zenberel.delivery.ui.authorization.verify

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule

class RetryVerifyPhoneFlowPresenterFactory : BaseDiModule() {

    fun createPresenter(
        fragment: RetryVerifyPhoneFlowFragment,
        screenFactoryContract: VerifyNavigator
    ): RetryVerifyPhoneFlowPresenter =
        RetryVerifyPhoneFlowPresenter(
            fragment.innerNavigation.router as Router,
            fragment.formVersion,
            fragment.phoneNumber,
            fragment.spec,
            screenFactoryContract,
            fragment.callback as () -> Unit
        )

}
