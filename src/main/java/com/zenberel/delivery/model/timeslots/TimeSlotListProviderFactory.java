/*
 * Dagger factory for TimeSlotListProvider. On each get() it resolves a network client builder, a
 * region provider and a date time provider, then passes them to createTimeSlotListProvider on the
 * TimeSlotsProviderFactory module. The static provideListProvider makes that call and throws
 * NullPointerException when the module returns null.
 */
package com.zenberel.delivery.model.timeslots;

import time.DateTimeProvider;
import com.zenberel.delivery.model.timeslots.list.TimeSlotListProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.region.RegionProviderContract;

public final class TimeSlotListProviderFactory implements Factory<TimeSlotListProvider> {
  private final TimeSlotsProviderFactory module;

  /**
   * These are raw providers: get() casts each Object result to its parameter type, and a
   * mismatched binding throws ClassCastException there.
   */
  private final javax.inject.Provider networkClientBuilderProvider;

  private final javax.inject.Provider regionProvider;

  private final javax.inject.Provider dateTimeProvider;

  public TimeSlotListProviderFactory(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider regionProvider, javax.inject.Provider dateTimeProvider) {
    this.module = module;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.regionProvider = regionProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  public static TimeSlotListProviderFactory create(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider regionProvider, javax.inject.Provider dateTimeProvider) {
    return new TimeSlotListProviderFactory(module, networkClientBuilderProvider, regionProvider, dateTimeProvider);
  }

  /**
   * Argument order must match the module method: network client builder, then region provider,
   * then date time provider.
   */
  public static TimeSlotListProvider provideListProvider(TimeSlotsProviderFactory module,
      NetworkClientBuilder networkClientBuilderProvider, RegionProviderContract regionProvider,
      DateTimeProvider dateTimeProvider) {
    return Preconditions.checkNotNullFromProvides(module.createTimeSlotListProvider(networkClientBuilderProvider, regionProvider, dateTimeProvider));
  }

  /**
   * Resolves all three providers again on every call.
   */
  @Override
  public TimeSlotListProvider get() {
    return provideListProvider(module, (NetworkClientBuilder)( networkClientBuilderProvider.get()), (RegionProviderContract)( regionProvider.get()), (DateTimeProvider)( dateTimeProvider.get()));
  }
}
