/*
 * Wraps an OrderProvider into a Repository through the module's provideRepository, and throws
 * NullPointerException if the module returns null.
 */
package ru.mibetec.model.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import repository.Repository;

public abstract class OrderProviderFactory implements Factory {
    public static Repository proxyProvideOrderProvider(OrderModule module, OrderProvider orderRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideRepository(orderRepository));
    }
}
