/*
 * Assembles a CheckInProvider. It creates a CheckInApi from the network builder and takes the
 * CheckInDao from the database. Both go to the provider along with the clock, config, order, retry
 * and number-masking dependencies, which pass straight through.
 */
package ru.mibetec.model.checkin

import checkinapi.CheckInApi
import time.DateTimeProvider
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.checkin.local.CheckInDao
import ru.mibetec.model.checkin.retry.CheckInRetryManager
import ru.mibetec.model.order.OrderProviderContract
import ru.mibetec.model.telspielnumbermasking.NumberMaskingProvider as NumberMaskingProviderContract

class CheckInProviderFactory {
    fun createCheckInProvider(
        builder: NetworkClientBuilder,
        clock: DateTimeProvider,
        appConfigProvider: AppConfigProvider,
        orderProvider: OrderProviderContract,
        checkInRetryManager: CheckInRetryManager,
        database: Database,
        telSpielNumberMaskingContract: NumberMaskingProviderContract
    ): CheckInProvider {
        // This overload takes a KClass and a name, unlike the Java class plus ApiType call used
        // for the captcha API.
        val api = builder.createApi(CheckInApi::class, "CheckInApi")
        return CheckInProvider(
            api, clock, appConfigProvider, orderProvider, checkInRetryManager,
            database.getDao(CheckInDao::class.java), telSpielNumberMaskingContract
        )
    }
}
