/*
 * A DI module that builds the flow presenter from the fragment's inner router and parameters and
 * from the injected providers.
 */
package com.zenberel.delivery.ui.order_checkin.flow

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.package_verification.PackageVerificationProvider

class CheckInFlowPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: CheckInFlowFragment,
        orderProvider: OrderProvider,
        packageVerificationProvider: PackageVerificationProvider,
        strings: StringResources,
    ): CheckInFlowPresenter {
        // Reading fragment.parameters triggers its lazy bundle read, so the fragment must come
        // from newInstance.
        return CheckInFlowPresenter(
            innerRouter = fragment.innerNavigation.router as Router,
            parameters = fragment.parameters,
            orderProvider = orderProvider,
            packageVerificationProvider = packageVerificationProvider,
            strings = strings,
        )
    }
}
