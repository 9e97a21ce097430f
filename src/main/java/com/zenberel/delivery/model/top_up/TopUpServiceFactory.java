/*
 * Supplies the top-up provider to Dagger. The factory stores a module object and four dependency
 * providers, and each get() resolves all four and passes them through provideTopUpService to the
 * module's createProvider. Nothing is cached here, so every get() yields whatever the module
 * builds on that call.
 */
package com.zenberel.delivery.model.top_up;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import io.reactivex.Scheduler;

import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;

public final class TopUpServiceFactory implements Factory<com.zenberel.delivery.model.top_up.TopUpProvider> {
  private final TopUpProviderMapper module;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<CourierProvider> courierProvider;

  private final Provider<NetworkClientBuilder> networkClientBuilderProvider;

  /**
   * Only stores the providers; none is resolved until get() runs.
   */
  public TopUpServiceFactory(TopUpProviderMapper module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<CourierProvider> courierProvider,
      Provider<NetworkClientBuilder> networkClientBuilderProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.schedulerProvider = schedulerProvider;
    this.courierProvider = courierProvider;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
  }

  @Override
  public TopUpProvider get() {
    return provideTopUpService(module, appConfigProvider.get(), schedulerProvider.get(), courierProvider.get(), networkClientBuilderProvider.get());
  }

  /**
   * Static entry point with the same argument order as the constructor.
   */
  public static TopUpServiceFactory create(TopUpProviderMapper module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<CourierProvider> courierProvider,
      Provider<NetworkClientBuilder> networkClientBuilderProvider) {
    return new TopUpServiceFactory(module, appConfigProvider, schedulerProvider, courierProvider, networkClientBuilderProvider);
  }

  /**
   * Callable without a factory when the caller already holds resolved dependencies; the null check
   * turns a null from createProvider into a NullPointerException instead of returning it.
   */
  public static TopUpProvider provideTopUpService(TopUpProviderMapper instance,
      AppConfigProvider appConfigProvider,
      Scheduler scheduler, CourierProvider courierProvider,
      NetworkClientBuilder networkClientBuilder) {
    return Preconditions.checkNotNullFromProvides(instance.createProvider(appConfigProvider, scheduler, courierProvider, networkClientBuilder));
  }
}
