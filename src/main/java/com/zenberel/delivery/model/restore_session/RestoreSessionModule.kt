/*
 * Creates the legacy-session restorer from the five dependencies it needs; the module holds no
 * state, so each call builds a new provider.
 */
package com.zenberel.delivery.model.restore_session

import android.content.Context
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.NetworkClient
import ru.mibetec.model.courier.remote.CourierAdapters

/** Builds the [RestoreSessionProvider] (see RestoreSessionFactory). */
class RestoreSessionModule {

    /**
     * Arguments pass straight through in the constructor's order.
     */
    fun createRestoreSessionProvider(
        deviceId: DeviceId,
        countryProvider: CountryProvider,
        networkClient: NetworkClient,
        courierAdapter: CourierAdapters.FullModel,
        context: Context,
    ): RestoreSessionProvider = RestoreSessionProvider(deviceId, countryProvider, networkClient, courierAdapter, context)
}
