package com.zenberel.delivery.model.timeslots;

import android.content.Context;

import chat.ChatNavigator;
import clock.DateTimeProvider;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.region.RegionProviderContract;

/**
 * Dagger factory for TimeslotProvider, built from eleven dependencies through
 * createTimeslotsProvider. A new instance is created on every get() call.
 */
public final class TimeSlotsManagerFactory implements Factory<TimeslotProvider> {
  private final TimeSlotsProviderFactory module;

  private final inject.DependencyProvider networkClientBuilderProvider;

  private final inject.DependencyProvider dateTimeProvider;

  private final inject.DependencyProvider contextProvider;

  private final inject.DependencyProvider currencyFormatUtilsProvider;

  private final inject.DependencyProvider dateTimeFormatterProvider;

  private final inject.DependencyProvider contractProvider;

  private final inject.DependencyProvider countryProvider;

  private final inject.DependencyProvider regionProvider;

  private final inject.DependencyProvider dependencyProvider;

  private final inject.DependencyProvider chatNavigatorProvider;

  private final inject.DependencyProvider courierProvider;

  public TimeSlotsManagerFactory(TimeSlotsProviderFactory module,
      inject.DependencyProvider networkClientBuilderProvider,
      inject.DependencyProvider dateTimeProvider, inject.DependencyProvider contextProvider,
      inject.DependencyProvider currencyFormatUtilsProvider,
      inject.DependencyProvider dateTimeFormatterProvider, inject.DependencyProvider contractProvider,
      inject.DependencyProvider countryProvider, inject.DependencyProvider regionProvider,
      inject.DependencyProvider dependencyProvider, inject.DependencyProvider chatNavigatorProvider,
      inject.DependencyProvider courierProvider) {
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
      inject.DependencyProvider networkClientBuilderProvider,
      inject.DependencyProvider dateTimeProvider, inject.DependencyProvider contextProvider,
      inject.DependencyProvider currencyFormatUtilsProvider,
      inject.DependencyProvider dateTimeFormatterProvider, inject.DependencyProvider contractProvider,
      inject.DependencyProvider countryProvider, inject.DependencyProvider regionProvider,
      inject.DependencyProvider dependencyProvider, inject.DependencyProvider chatNavigatorProvider,
      inject.DependencyProvider courierProvider) {
    return new TimeSlotsManagerFactory(module, networkClientBuilderProvider, dateTimeProvider, contextProvider, currencyFormatUtilsProvider, dateTimeFormatterProvider, contractProvider, countryProvider, regionProvider, dependencyProvider, chatNavigatorProvider, courierProvider);
  }

  /**
   * dependencyProvider is the only parameter that is not a resolved value. The provider object
   * itself is passed on, so the created TimeslotProvider decides when, and whether, to resolve it.
   */
  public static TimeslotProvider provideTimeSlotsManager(TimeSlotsProviderFactory module,
      NetworkClientBuilder networkClientBuilderProvider, DateTimeProvider dateTimeProvider,
      Context contextProvider, CurrencyFormatUtils currencyFormatUtilsProvider,
      DateTimeFormatter dateTimeFormatterProvider, ContractProvider contractProvider,
      CountryProvider countryProvider, RegionProviderContract regionProvider,
      inject.DependencyProvider dependencyProvider, ChatNavigator chatNavigatorProvider,
      CourierProvider courierProvider) {
    // A null return from the module causes checkNotNullFromProvides to throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createTimeslotsProvider(networkClientBuilderProvider, dateTimeProvider, contextProvider, currencyFormatUtilsProvider, dateTimeFormatterProvider, contractProvider, countryProvider, regionProvider, dependencyProvider, chatNavigatorProvider, courierProvider));
  }

  @Override
  public TimeslotProvider get() {
    // Every other provider is resolved here, in parameter order, before the call.
    // dependencyProvider is passed through uncast and unresolved, so it must stay last-but-two to
    // keep its position.
    return provideTimeSlotsManager(module, (NetworkClientBuilder)( networkClientBuilderProvider.get()), (DateTimeProvider)( dateTimeProvider.get()), (Context)( contextProvider.get()), (CurrencyFormatUtils)( currencyFormatUtilsProvider.get()), (DateTimeFormatter)( dateTimeFormatterProvider.get()), (ContractProvider)( contractProvider.get()), (CountryProvider)( countryProvider.get()), (RegionProviderContract)( regionProvider.get()), dependencyProvider, (ChatNavigator)( chatNavigatorProvider.get()), (CourierProvider)( courierProvider.get()));
  }
}
