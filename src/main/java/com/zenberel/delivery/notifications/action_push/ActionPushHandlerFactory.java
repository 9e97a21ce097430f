/*
 * Supplies the action push handler to Dagger by passing a resolved database provider and order
 * provider to the module's createHandler on every get(). Nothing is cached, and a null from the
 * module throws NullPointerException.
 */
package com.zenberel.delivery.notifications.action_push;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import ru.mibetec.base.model.database.DatabaseProvider;
import ru.mibetec.model.order.OrderProvider;

public final class ActionPushHandlerFactory implements Factory<com.zenberel.delivery.notifications.action_push.ActionPushHandler> {
  private final ActionPushHandlerModule module;

  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<OrderProvider> orderProvider;

  /**
   * Stores the providers only; they are resolved on each get().
   */
  public ActionPushHandlerFactory(ActionPushHandlerModule module,
      Provider<DatabaseProvider> databaseProvider,
      Provider<OrderProvider> orderProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.orderProvider = orderProvider;
  }

  @Override
  public ActionPushHandler get() {
    return provideActionPushHandler(module, databaseProvider.get(), orderProvider.get());
  }

  public static ActionPushHandlerFactory create(ActionPushHandlerModule module,
      Provider<DatabaseProvider> databaseProvider,
      Provider<OrderProvider> orderProvider) {
    return new ActionPushHandlerFactory(module, databaseProvider, orderProvider);
  }

  /**
   * Lets a caller reach the module directly with already resolved dependencies, without a factory
   * object.
   */
  public static ActionPushHandler provideActionPushHandler(ActionPushHandlerModule instance,
      DatabaseProvider databaseProvider, OrderProvider orderProvider) {
    return Preconditions.checkNotNullFromProvides(instance.createHandler(databaseProvider, orderProvider));
  }
}
