/*
 * Assembles OrderListItemsProvider: creates the order API, adapts the batch repository's methods
 * into the provider's function parameters, and exposes the same provider as a Repository.
 */
package ru.mibetec.model.order_list

import api.OrderApi
import repository.Repository
import ru.mibetec.base.model.database.Database
import ru.mibetec.base.model.network.ApiType
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_batch.local.OrderBatch
import ru.mibetec.model.shared.order_list.OrderListItem
import time.DateTimeProvider

/** Builds the order list for the app's component (see OrderListFactory, OrderListProviderFactory). */
class OrderListModule {

    /** The courier, app config and database are not needed by the list; the factory passes them. */
    fun createOrderListItemsProvider(
        courier: CourierProvider,
        order: OrderProvider,
        orderBatch: OrderBatchRepository,
        appConfig: AppConfigProvider,
        network: NetworkClientBuilder,
        database: Database,
        clock: DateTimeProvider,
    ): OrderListItemsProvider {
        // Builds a new OrderApi on every call, for the NEW_2_x API type.
        val api = network.createApi(OrderApi::class.java, ApiType.NEW_2_x, name = "OrderApi")
        // refreshBatch passes false, so refreshing one batch from the list does not store its
        // orders with the order provider. availableBatches keeps only the AVAILABLE batches among
        // all stored ones, and updateAvailableBatches drops the loaded list and keeps only its
        // completion.
        return OrderListItemsProvider(
            api,
            order,
            clock,
            updateAvailableBatches = { context -> orderBatch.updateAvailableBatches(context).ignoreElement() },
            refreshBatch = { batchId -> orderBatch.refreshBatch(batchId, false).map { it as OrderListItem } },
            availableBatches = { orderBatch.observeBatches().map { batches -> batches.filter { it.status == OrderBatch.Status.AVAILABLE } } },
        )
    }

    /** The same instance, as the generic Repository. */
    fun provideRepository(listItemsProvider: OrderListItemsProvider): Repository = listItemsProvider
}
