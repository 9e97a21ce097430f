/*
 * Builds the account security objects by hand: the repository gets an AccountSecurityApi from the
 * network builder on ApiType.NEW_2_x and its session DAO from the database provider, and the flow
 * gets the global push handler.
 */
package ru.mibetec.model.account_security

import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import ru.mibetec.base.model.database.DatabaseProvider
import ru.mibetec.base.model.device_id.DeviceId
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.account_security.local.AccountSecuritySessionDao
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.ui.account_security.flow.AccountSecurityFlow
import time.DateTimeProvider

class AccountSecurityModule {

    /**
     * deviceId and clock go unused; each call builds a new repository with its own state stream,
     * so users that share state must share one instance.
     */
    @Suppress("UNUSED_PARAMETER")
    fun provideAccountSecurityProvider(
        network: NetworkClientBuilder,
        database: DatabaseProvider,
        courierProvider: CourierProvider,
        deviceId: DeviceId,
        clock: DateTimeProvider,
    ): AccountSecurityProvider = AccountSecurityRepository(
        network.createApi(AccountSecurityApi::class.java, ApiType.NEW_2_x, "AccountSecurityApi"),
        database.getDao(AccountSecuritySessionDao::class.java),
        courierProvider,
    )

    fun createAccountSecurityFlow(pushHandler: GlobalPushHandlerContract): AccountSecurityFlow = AccountSecurityFlow(pushHandler)
}
