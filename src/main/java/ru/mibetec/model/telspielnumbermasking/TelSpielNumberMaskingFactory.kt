/*
 * Builds the Tel Spiel number masking provider. It creates the masking API client through
 * NetworkClientBuilder and passes it, with the database, config, courier provider and clock, to
 * TelSpielNumberMaskingProvider, which is returned as a NumberMaskingProvider.
 */
package ru.mibetec.model.telspielnumbermasking

import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import time.DateTimeProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.telspielnumbermasking.remote.TelSpielNumberMaskingApi

internal class TelSpielNumberMaskingFactory {

    fun create(
        apiBuilder: NetworkClientBuilder,
        database: Database,
        appConfigProvider: AppConfigProvider,
        courierProvider: CourierProvider,
        clock: DateTimeProvider
    ): NumberMaskingProvider {
        // The base URL comes from the server's Tel Spiel config. When that url is null, the base
        // URL of the NEW_2_x API type is used instead.
        val api = apiBuilder.createApi(
            api = TelSpielNumberMaskingApi::class.java,
            apiType = ApiType.TEL_SPIEL,
            name = "TelSpielNumberMaskingApi",
            baseUrl = appConfigProvider.serverConfig().telSpielConfig.url ?: NetworkClientBuilder.baseUrlOf(ApiType.NEW_2_x)
        )
        return TelSpielNumberMaskingProvider(
            api = api,
            appConfigProvider = appConfigProvider,
            courierProvider = courierProvider,
            clock = clock,
            database = database
        )
    }
}
