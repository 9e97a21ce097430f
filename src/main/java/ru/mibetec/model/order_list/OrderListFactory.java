/*
 * Builds an OrderListItemsProvider from seven dependencies: the courier, order, order batch, app
 * configuration, network, database and date-time sources. get() reads them from injected providers
 * and passes them to the module's createOrderListItemsProvider. The constructor and create only
 * store the module and providers, so nothing is resolved until get() runs, and each get() resolves
 * them all again. The static proxy method holds the module call and the null check.
 */
package ru.mibetec.model.order_list;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order_batch.OrderBatchRepository;

public final class OrderListFactory implements Factory {
    private final OrderListModule module;

    /**
     * get() resolves this first, and its value must be a CourierProvider.
     */
    private final Provider courierProvider;

    private final Provider orderProvider;

    /**
     * Must supply an OrderBatchRepository, the type OrderBatchFactory produces, because get()
     * casts to that type.
     */
    private final Provider orderBatchProvider;

    private final Provider appConfigProvider;

    private final Provider networkProvider;

    private final Provider databaseProvider;

    private final Provider dateTimeProvider;

    public OrderListFactory(
            OrderListModule module, 
            Provider courierProvider, 
            Provider orderProvider, 
            Provider orderBatchProvider, 
            Provider appConfigProvider, 
            Provider networkProvider, 
            Provider databaseProvider, 
            Provider dateTimeProvider) {
        this.module = module;
        this.courierProvider = courierProvider;
        this.orderProvider = orderProvider;
        this.orderBatchProvider = orderBatchProvider;
        this.appConfigProvider = appConfigProvider;
        this.networkProvider = networkProvider;
        this.databaseProvider = databaseProvider;
        this.dateTimeProvider = dateTimeProvider;
    }

    @Override
    public OrderListItemsProvider get() {
        // Seven casts run in a fixed order: courier, order, batch, app config, network, database,
        // time. dateTimeProvider must yield a DateTimeProvider. Any mismatch throws
        // ClassCastException here, not when the factory is created.
        return proxyProvideOrderList(module, (CourierProvider) courierProvider.get(), (OrderProvider) orderProvider.get(), (OrderBatchRepository) orderBatchProvider.get(), (AppConfigProvider) appConfigProvider.get(), (NetworkClientBuilder) networkProvider.get(), (Database) databaseProvider.get(), (DateTimeProvider) dateTimeProvider.get());
    }

    /**
     * Takes the same eight arguments in constructor order. The seven providers share the raw
     * Provider type, so any two can be swapped without a compile error, and the mismatch only
     * shows up as a ClassCastException in get().
     */
    public static OrderListFactory create(OrderListModule module, Provider courierProvider, Provider orderProvider, Provider orderBatchProvider, Provider appConfigProvider, Provider networkProvider, Provider databaseProvider, Provider dateTimeProvider) {
        return new OrderListFactory(module, courierProvider, orderProvider, orderBatchProvider, appConfigProvider, networkProvider, databaseProvider, dateTimeProvider);
    }

    /**
     * Returns the module's result after checkNotNullFromProvides, which throws
     * NullPointerException if createOrderListItemsProvider returns null.
     */
    public static OrderListItemsProvider proxyProvideOrderList(OrderListModule instance, CourierProvider courier,
            OrderProvider order, OrderBatchRepository orderBatch, AppConfigProvider appConfig, NetworkClientBuilder network,
            Database database, DateTimeProvider dateTimeProvider) {
        return Preconditions.checkNotNullFromProvides(
                instance.createOrderListItemsProvider(
                        courier, order, orderBatch, appConfig, network, database, dateTimeProvider));
    }
}
