package com.zenberel.delivery.ui.orders;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.model.appconfig.AppConfigProvider;

/**
 * Each get() creates a new AppConfig from the current provider value. Nothing is cached
 * here.
 */
public final class OrderPageProviderFactory implements Factory<AppConfig> {
  private final AppConfigFactory moduleFactory;

  private final javax.inject.Provider appConfigProvider;

  public OrderPageProviderFactory(AppConfigFactory moduleFactory, javax.inject.Provider appConfigProvider) {
    this.moduleFactory = moduleFactory;
    this.appConfigProvider = appConfigProvider;
  }

  public static OrderPageProviderFactory create(AppConfigFactory moduleFactory,
      javax.inject.Provider appConfigProvider) {
    return new OrderPageProviderFactory(moduleFactory, appConfigProvider);
  }

  public static AppConfig provideOrderPage(AppConfigFactory moduleFactory,
      AppConfigProvider orderPageProvider) {
    // checkNotNullFromProvides throws if create returns null.
    return Preconditions.checkNotNullFromProvides(moduleFactory.create(orderPageProvider));
  }

  @Override
  public AppConfig get() {
    // The value from appConfigProvider is cast. If it is not an AppConfigProvider, a ClassCastException is
    // thrown.
    return provideOrderPage(moduleFactory, (AppConfigProvider) appConfigProvider.get());
  }
}
