/*
 * Builds the objects the check-in type screen depends on: the OrderExecutionView, the
 * CheckInParameters and the CheckInTypePresenter. The view and the parameters are both taken from
 * the CheckInTypeFragment instance. The presenter receives them together with the model providers
 * and the CheckInCoordinator found from that fragment.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.zenberel.delivery.ui.orders.OrderExecutionView
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.OrderProvider

class CheckInTypePresentationModule : BaseDiModule() {
    /**
     * The fragment's context must implement OrderExecutionView. Otherwise the cast throws,
     * including when the fragment is not attached and context is null.
     */
    fun provideOrderExecutionView(checkInTypeFragment: CheckInTypeFragment): OrderExecutionView =
        checkInTypeFragment.context as OrderExecutionView

    fun provideParameters(checkInTypeFragment: CheckInTypeFragment): CheckInParameters = checkInTypeFragment.parameters

    fun providePresenter(
        fragment: CheckInTypeFragment,
        parameters: CheckInParameters,
        strings: StringResources,
        orderExecutionView: OrderExecutionView,
        appConfigProvider: AppConfigProvider,
        codPaymentProvider: CodPaymentProvider,
        paidWaitingProvider: PaidWaitingProvider,
        orderProviderContract: OrderProvider
    ): CheckInTypePresenter {
        val coordinator = fragment.findCoordinator<CheckInCoordinator>()
        // Arguments follow the CheckInTypePresenter constructor order, which differs from this
        // method's parameter order for the cod payment, order and app config providers.
        return CheckInTypePresenter(
            parameters,
            strings,
            orderExecutionView,
            codPaymentProvider,
            orderProviderContract,
            appConfigProvider,
            paidWaitingProvider,
            coordinator
        )
    }
}
