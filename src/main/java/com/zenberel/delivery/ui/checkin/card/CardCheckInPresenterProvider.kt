/*
 * Builds a CardCheckInPresenter from the fragment's payment, its paid waiting minutes and the
 * state restored in its onCreate, together with the injected providers and strings.
 */
package com.zenberel.delivery.ui.checkin.card

import com.zenberel.delivery.model.cod.CodPaymentProvider
import com.zenberel.delivery.ui.orders.OrderExecutionView
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.order.OrderProvider

class CardCheckInPresenterProvider : BaseDiModule() {

    fun createPresenter(
        codPaymentProvider: CodPaymentProvider,
        fragment: CardCheckInFragment,
        orderProviderContract: OrderProvider,
        strings: StringResources,
    ): CardCheckInPresenter {
        // The fragment's context must be an OrderExecutionView; a host of another type, or a
        // detached fragment with a null context, makes the cast throw.
        return CardCheckInPresenter(
            codPaymentProvider = codPaymentProvider,
            orderExecutionView = fragment.context as OrderExecutionView,
            optionalId = fragment.getPaidWaitingMinutes(),
            payment = fragment.payment,
            strings = strings,
            orderProviderContract = orderProviderContract,
            initialCardCheckInState = fragment.state,
        )
    }
}
