/*
 * Builds the order batch details presenter from the fragment and eleven further dependencies
 * covering order data, configuration, clipboard access, time and time zone, and text and currency
 * formatting. The constructor and create only store one provider per dependency. get resolves them
 * all and passes the values to providePresenter, which forwards them to the module and fails on a
 * null result.
 */
package com.zenberel.delivery.ui.order_batch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import clipboard.ClipboardProvider;

import javax.inject.Provider;
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order_batch.OrderBatchRepository;
import ru.mibetec.model.order_list.OrderListItemsProvider;

import templates.ApiTemplateFormatter;

import time.DateTimeProvider;

import timezone.TimeZoneProvider;

public final class OrderBatchDetailsPresenterFactory implements Factory<OrderBatchDetailsPresenter> {
  private final OrderBatchDetailsModule module;

  private final Provider<OrderBatchDetailsFragment> fragmentProvider;

  /**
   * Provides the OrderBatchRepository that get passes as the third argument of providePresenter,
   * right after the fragment.
   */
  private final Provider<OrderBatchRepository> orderBatchProvider;

  private final Provider<OrderListItemsProvider> orderListItemsProvider;

  private final Provider<OrderVersionHistoryProvider> orderVersionHistoryProvider;

  private final Provider<AppConfigProvider> appConfigProvider;

  /**
   * Supplies the ClipboardProvider the presenter receives. It is resolved here like any other
   * dependency, not built from the fragment by this factory.
   */
  private final Provider<ClipboardProvider> clipboardProvider;

  private final Provider<TimeZoneProvider> timeZoneProvider;

  private final Provider<DateTimeFormatter> dateTimeFormatterProvider;

  private final Provider<CurrencyFormatUtils> currencyFormatUtilsProvider;

  private final Provider<StringResources> stringsProvider;

  private final Provider<ApiTemplateFormatter> templateFormatterProvider;

  /**
   * Provides the DateTimeProvider, a separate dependency from the DateTimeFormatter supplied
   * above. Both reach the presenter.
   */
  private final Provider<DateTimeProvider> dateTimeProviderProvider;

  /**
   * Stores the providers only. No dependency is created until get runs.
   */
  public OrderBatchDetailsPresenterFactory(OrderBatchDetailsModule module, Provider<OrderBatchDetailsFragment> fragmentProvider, Provider<OrderBatchRepository> orderBatchProvider, Provider<OrderListItemsProvider> orderListItemsProvider, Provider<OrderVersionHistoryProvider> orderVersionHistoryProvider, Provider<AppConfigProvider> appConfigProvider, Provider<ClipboardProvider> clipboardProvider, Provider<TimeZoneProvider> timeZoneProvider, Provider<DateTimeFormatter> dateTimeFormatterProvider, Provider<CurrencyFormatUtils> currencyFormatUtilsProvider, Provider<StringResources> stringsProvider, Provider<ApiTemplateFormatter> templateFormatterProvider, Provider<DateTimeProvider> dateTimeProviderProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.orderBatchProvider = orderBatchProvider;
    this.orderListItemsProvider = orderListItemsProvider;
    this.orderVersionHistoryProvider = orderVersionHistoryProvider;
    this.appConfigProvider = appConfigProvider;
    this.clipboardProvider = clipboardProvider;
    this.timeZoneProvider = timeZoneProvider;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
    this.currencyFormatUtilsProvider = currencyFormatUtilsProvider;
    this.stringsProvider = stringsProvider;
    this.templateFormatterProvider = templateFormatterProvider;
    this.dateTimeProviderProvider = dateTimeProviderProvider;
  }

  /**
   * Takes arguments in the same order as the constructor and providePresenter, which keeps the
   * three in step when a dependency is added or removed.
   */
  public static OrderBatchDetailsPresenterFactory create(OrderBatchDetailsModule module, Provider<OrderBatchDetailsFragment> fragmentProvider, Provider<OrderBatchRepository> orderBatchProvider, Provider<OrderListItemsProvider> orderListItemsProvider, Provider<OrderVersionHistoryProvider> orderVersionHistoryProvider, Provider<AppConfigProvider> appConfigProvider, Provider<ClipboardProvider> clipboardProvider, Provider<TimeZoneProvider> timeZoneProvider, Provider<DateTimeFormatter> dateTimeFormatterProvider, Provider<CurrencyFormatUtils> currencyFormatUtilsProvider, Provider<StringResources> stringsProvider, Provider<ApiTemplateFormatter> templateFormatterProvider, Provider<DateTimeProvider> dateTimeProviderProvider) {
    return new OrderBatchDetailsPresenterFactory(module, fragmentProvider, orderBatchProvider, orderListItemsProvider, orderVersionHistoryProvider, appConfigProvider, clipboardProvider, timeZoneProvider, dateTimeFormatterProvider, currencyFormatUtilsProvider, stringsProvider, templateFormatterProvider, dateTimeProviderProvider);
  }

  public static OrderBatchDetailsPresenter providePresenter(OrderBatchDetailsModule module, OrderBatchDetailsFragment fragment, OrderBatchRepository orderBatchRepository, OrderListItemsProvider orderListItemsProvider, OrderVersionHistoryProvider orderVersionHistoryProvider, AppConfigProvider appConfigProvider, ClipboardProvider clipboardProvider, TimeZoneProvider timeZoneProvider, DateTimeFormatter dateTimeFormatter, CurrencyFormatUtils currencyFormatUtils, StringResources strings, ApiTemplateFormatter templateFormatter, DateTimeProvider dateTimeProvider) {
    // The module receives the values in this method's parameter order, minus the module itself. A
    // null return makes checkNotNullFromProvides throw.
    return (OrderBatchDetailsPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment, orderBatchRepository, orderListItemsProvider, orderVersionHistoryProvider, appConfigProvider, clipboardProvider, timeZoneProvider, dateTimeFormatter, currencyFormatUtils, strings, templateFormatter, dateTimeProvider));
  }

  @Override
  public OrderBatchDetailsPresenter get() {
    // Each call resolves all twelve providers in parameter order, starting with the fragment.
    // Whether any of them returns a shared instance depends on how that provider is scoped.
    return providePresenter(module, fragmentProvider.get(), orderBatchProvider.get(), orderListItemsProvider.get(), orderVersionHistoryProvider.get(), appConfigProvider.get(), clipboardProvider.get(), timeZoneProvider.get(), dateTimeFormatterProvider.get(), currencyFormatUtilsProvider.get(), stringsProvider.get(), templateFormatterProvider.get(), dateTimeProviderProvider.get());
  }
}
