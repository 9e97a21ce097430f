/*
 * Builds the order batch data layer: createOrderBatchProvider makes an OrderBatchApi client from
 * the network builder and wraps it, with the database, order provider and clock, in an
 * OrderBatchProvider, while provideRepository exposes that same object under the generic
 * Repository type.
 */
package ru.mibetec.model.order_batch

import api.OrderBatchApi
import repository.Repository
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.order.OrderProvider
import time.DateTimeProvider

class OrderBatchModule {

    fun provideRepository(contract: OrderBatchRepository): Repository {
        return contract
    }

    fun createOrderBatchProvider(
        apiBuilder: NetworkClientBuilder,
        database: Database,
        orderProvider: OrderProvider,
        clock: DateTimeProvider
    ): OrderBatchRepository {
        val api = apiBuilder.createApi(OrderBatchApi::class.java, ApiType.NEW_2_x, name = "OrderBatchApi")

        return OrderBatchProvider(
            api,
            database,
            orderProvider,
            clock
        )
    }

}
