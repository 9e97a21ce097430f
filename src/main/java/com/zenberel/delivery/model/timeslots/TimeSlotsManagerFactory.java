/*
 * Dagger factory for TimeslotProvider that gathers eleven dependencies and hands them to the
 * module's createTimeslotsProvider. On each get() it resolves and casts ten of its providers but
 * passes dependencyProvider through unresolved. The module therefore receives a
 * javax.inject.Provider it can call later or repeatedly. The static provideTimeSlotsManager makes
 * the module call and throws NullPointerException on a null result.
 */
package com.zenberel.delivery.model.timeslots;

import android.content.Context;

import chat.ChatNavigator;
import time.DateTimeProvider;
import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.region.RegionProviderContract;

public final class TimeSlotsManagerFactory implements Factory<TimeslotProvider> {
  /**
   * The module is an instance of TimeSlotsProviderFactory. Despite this factory's class name, the
   * value it builds is a TimeslotProvider.
   */
  private final TimeSlotsProviderFactory module;

  private final javax.inject.Provider networkClientBuilderProvider;

  private final javax.inject.Provider dateTimeProvider;

  private final javax.inject.Provider contextProvider;

  private final javax.inject.Provider currencyFormatUtilsProvider;

  private final javax.inject.Provider dateTimeFormatterProvider;

  private final javax.inject.Provider contractProvider;

  private final javax.inject.Provider countryProvider;

  private final javax.inject.Provider regionProvider;

  /**
   * Unlike every other field, this provider is never resolved here; it is forwarded as is. Its
   * value is therefore obtained only if the module or the object it builds calls get() on it.
   */
  private final javax.inject.Provider dependencyProvider;

  private final javax.inject.Provider chatNavigatorProvider;

  private final javax.inject.Provider courierProvider;

  /**
   * Because the provider types are raw, the constructor accepts any provider; a mismatch with the
   * expected types surfaces only in get(), as ClassCastException.
   */
  public TimeSlotsManagerFactory(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider dateTimeProvider, javax.inject.Provider contextProvider,
      javax.inject.Provider currencyFormatUtilsProvider,
      javax.inject.Provider dateTimeFormatterProvider, javax.inject.Provider contractProvider,
      javax.inject.Provider countryProvider, javax.inject.Provider regionProvider,
      javax.inject.Provider dependencyProvider, javax.inject.Provider chatNavigatorProvider,
      javax.inject.Provider courierProvider) {
    this.module = module;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.dateTimeProvider = dateTimeProvider;
    this.contextProvider = contextProvider;
    this.currencyFormatUtilsProvider = currencyFormatUtilsProvider;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
    this.contractProvider = contractProvider;
    this.countryProvider = countryProvider;
    this.regionProvider = regionProvider;
    this.dependencyProvider = dependencyProvider;
    this.chatNavigatorProvider = chatNavigatorProvider;
    this.courierProvider = courierProvider;
  }

  public static TimeSlotsManagerFactory create(TimeSlotsProviderFactory module,
      javax.inject.Provider networkClientBuilderProvider,
      javax.inject.Provider dateTimeProvider, javax.inject.Provider contextProvider,
      javax.inject.Provider currencyFormatUtilsProvider,
      javax.inject.Provider dateTimeFormatterProvider, javax.inject.Provider contractProvider,
      javax.inject.Provider countryProvider, javax.inject.Provider regionProvider,
      javax.inject.Provider dependencyProvider, javax.inject.Provider chatNavigatorProvider,
      javax.inject.Provider courierProvider) {
    return new TimeSlotsManagerFactory(module, networkClientBuilderProvider, dateTimeProvider, contextProvider, currencyFormatUtilsProvider, dateTimeFormatterProvider, contractProvider, countryProvider, regionProvider, dependencyProvider, chatNavigatorProvider, courierProvider);
  }

  /**
   * The ninth argument is the javax.inject.Provider itself rather than a resolved value, matching
   * createTimeslotsProvider. All eleven arguments must stay in this order.
   */
  public static TimeslotProvider provideTimeSlotsManager(TimeSlotsProviderFactory module,
      NetworkClientBuilder networkClientBuilderProvider, DateTimeProvider dateTimeProvider,
      Context contextProvider, CurrencyFormatUtils currencyFormatUtilsProvider,
      DateTimeFormatter dateTimeFormatterProvider, ContractProvider contractProvider,
      CountryProvider countryProvider, RegionProviderContract regionProvider,
      javax.inject.Provider dependencyProvider, ChatNavigator chatNavigatorProvider,
      CourierProvider courierProvider) {
    return Preconditions.checkNotNullFromProvides(module.createTimeslotsProvider(networkClientBuilderProvider, dateTimeProvider, contextProvider, currencyFormatUtilsProvider, dateTimeFormatterProvider, contractProvider, countryProvider, regionProvider, dependencyProvider, chatNavigatorProvider, courierProvider));
  }

  /**
   * Each call gets a fresh module result built from newly resolved values. The factory itself
   * caches nothing, so reuse depends on how the bindings are scoped.
   */
  @Override
  public TimeslotProvider get() {
    return provideTimeSlotsManager(module, (NetworkClientBuilder)( networkClientBuilderProvider.get()), (DateTimeProvider)( dateTimeProvider.get()), (Context)( contextProvider.get()), (CurrencyFormatUtils)( currencyFormatUtilsProvider.get()), (DateTimeFormatter)( dateTimeFormatterProvider.get()), (ContractProvider)( contractProvider.get()), (CountryProvider)( countryProvider.get()), (RegionProviderContract)( regionProvider.get()), dependencyProvider, (ChatNavigator)( chatNavigatorProvider.get()), (CourierProvider)( courierProvider.get()));
  }
}
