/*
 * Dagger factory for TimeSlotCalendarProvider that stores five providers. On each get() it
 * resolves a network client builder, a courier provider, an app config, a region provider and a
 * date time provider, casts them, and passes them in that order to the module's
 * createTimeSlotCalendarProvider. The static provideCalendarProvider makes the call and throws
 * NullPointerException if the module returns null.
 */
package com.zenberel.delivery.model.timeslots;

import time.DateTimeProvider;
import com.zenberel.delivery.model.timeslots.calendar.TimeSlotCalendarProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.region.RegionProviderContract;

public final class TimeSlotCalendarProviderFactory implements Factory<TimeSlotCalendarProvider> {
  /**
   * The module is a TimeSlotsProviderFactory. The same type serves the tag, list and manager
   * factories, each of which calls a different create method on it.
   */
  private final TimeSlotsProviderFactory module;

  private final javax.inject.Provider networkClientBuilderProvider;

  private final javax.inject.Provider courierProvider;

  private final javax.inject.Provider appConfigProvider;

  private final javax.inject.Provider regionProvider;

  /**
   * The providers are raw, so every result is Object until get() casts it; a wrong binding type
   * shows up there as ClassCastException.
   */
  private final javax.inject.Provider dateTimeProvider;

  public TimeSlotCalendarProviderFactory(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider courierProvider, javax.inject.Provider appConfigProvider,
      javax.inject.Provider regionProvider, javax.inject.Provider dateTimeProvider) {
    this.module = module;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.courierProvider = courierProvider;
    this.appConfigProvider = appConfigProvider;
    this.regionProvider = regionProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  public static TimeSlotCalendarProviderFactory create(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider courierProvider, javax.inject.Provider appConfigProvider,
      javax.inject.Provider regionProvider, javax.inject.Provider dateTimeProvider) {
    return new TimeSlotCalendarProviderFactory(module, networkClientBuilderProvider, courierProvider, appConfigProvider, regionProvider, dateTimeProvider);
  }

  public static TimeSlotCalendarProvider provideCalendarProvider(TimeSlotsProviderFactory module,
      NetworkClientBuilder networkClientBuilderProvider, CourierProvider courierProvider,
      AppConfigProvider appConfigProvider, RegionProviderContract regionProvider,
      DateTimeProvider dateTimeProvider) {
    return Preconditions.checkNotNullFromProvides(module.createTimeSlotCalendarProvider(networkClientBuilderProvider, courierProvider, appConfigProvider, regionProvider, dateTimeProvider));
  }

  /**
   * Nothing is cached: each call resolves all five providers and calls the module again, so any
   * reuse depends on how those bindings are scoped.
   */
  @Override
  public TimeSlotCalendarProvider get() {
    return provideCalendarProvider(module, (NetworkClientBuilder)( networkClientBuilderProvider.get()), (CourierProvider)( courierProvider.get()), (AppConfigProvider)( appConfigProvider.get()), (RegionProviderContract)( regionProvider.get()), (DateTimeProvider)( dateTimeProvider.get()));
  }
}
