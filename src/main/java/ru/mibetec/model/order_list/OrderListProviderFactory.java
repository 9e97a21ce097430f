/*
 * Wraps an OrderListItemsProvider into a Repository through the module's provideRepository, and
 * throws NullPointerException when the module returns null.
 */
package ru.mibetec.model.order_list;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import repository.Repository;

public abstract class OrderListProviderFactory implements Factory {
    public static Repository proxyProvideOrderListProvider(
            OrderListModule module, OrderListItemsProvider listItemsProvider) {
        return Preconditions.checkNotNullFromProvides(module.provideRepository(listItemsProvider));
    }
}
