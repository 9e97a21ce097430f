/*
 * Offers top-up when the config lists any payment method. topUp posts the amount, ignores the
 * response body and, only after success, refreshes the courier; all of it is subscribed on the
 * given scheduler.
 */
package com.zenberel.delivery.model.top_up

import io.reactivex.Completable
import io.reactivex.Scheduler
import java.math.BigDecimal
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

/**
 * The courier's balance top-up in the app: available when the config lists a way to pay
 * (balance_top_up_methods); [topUp] sends the amount and reloads the courier with the new balance.
 */
class TopUpProvider(
    private val appConfigProvider: AppConfigProvider,
    private val scheduler: Scheduler,
    private val courierProvider: CourierProvider,
    private val api: TopUpApi,
) {
    fun isAvailable(): Boolean = appConfigProvider.getConfig().topUpMethods.isNotEmpty()

    /**
     * toPlainString avoids exponent form: a BigDecimal of 1E+3 is sent as "1000".
     */
    fun topUp(amount: BigDecimal): Completable = api.topUpBalance(TopUpRequest(amount.toPlainString()))
        .ignoreElement()
        .andThen(courierProvider.refresh())
        .subscribeOn(scheduler)
}
