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

  private final javax.inject.Provider provider;

  public OrderPageProviderFactory(AppConfigFactory moduleFactory, javax.inject.Provider provider) {
    this.moduleFactory = moduleFactory;
    this.provider = provider;
  }

  public static OrderPageProviderFactory create(AppConfigFactory moduleFactory,
      javax.inject.Provider provider) {
    return new OrderPageProviderFactory(moduleFactory, provider);
  }

  public static AppConfig provideOrderPage(AppConfigFactory moduleFactory,
      AppConfigProvider orderPageProvider) {
    // checkNotNullFromProvides throws if create returns null.
    return Preconditions.checkNotNullFromProvides(moduleFactory.create(orderPageProvider));
  }

  @Override
  public AppConfig get() {
    // The value from provider is cast. If it is not an AppConfigProvider, a ClassCastException is
    // thrown.
    return provideOrderPage(moduleFactory, (AppConfigProvider) provider.get());
  }
}
