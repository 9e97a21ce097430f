/*
 * Builds the order layer. It creates the order API from the network builder, then hands it, with
 * the clock and the database's order DAO, to one OrderProvider. provideRepository exposes that
 * same instance as the generic Repository.
 */
package ru.mibetec.model.order

import api.OrderApi
import repository.Repository
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import time.DateTimeProvider
import ru.mibetec.model.order.local.OrderDao

/** Builds the order provider for the app's component (see OrderFactory, OrderProviderFactory). */
class OrderModule {

    fun provideOrder(clock: DateTimeProvider, network: NetworkClientBuilder, database: Database): OrderProvider {
        val api = network.createApi(OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi")
        return OrderProvider(api, clock, database.getDao(OrderDao::class.java))
    }

    /** The same instance, as the generic Repository. */
    fun provideRepository(orderProvider: OrderProvider): Repository = orderProvider
}
