/*
 * Builds a ContractDetailsItemsBuilder for dependency injection by handing six resolved services
 * to the module's createViewItemMapper method. The constructor and create() only store the module
 * and the providers. get() resolves each provider in order, and the static provideInstance makes
 * the module call and checks the result for null, so callers that already hold the resolved
 * objects can skip the providers. The factory keeps no built instance; whether dependencies are
 * shared depends on the providers passed in.
 */
package com.zenberel.delivery.ui.contract.details;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import colors.ColorProvider;
import templates.ApiTemplateFormatter;

import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;

public final class ContractDetailsFormatter_Factory implements Factory<ContractDetailsItemsBuilder> {
  /**
   * The module is held directly, not through a Provider, because its createViewItemMapper method
   * builds every result.
   */
  private final ContractDetailsFactory module;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<CurrencyFormatUtils> currencyFormatUtils;

  private final Provider<StringResources> stringResources;

  private final Provider<DateTimeFormatter> dateTimeFormatter;

  private final Provider<ApiTemplateFormatter> amountFormatter;

  private final Provider<ColorProvider> colorProvider;

  public ContractDetailsFormatter_Factory(ContractDetailsFactory module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<CurrencyFormatUtils> currencyFormatUtils,
      Provider<StringResources> stringResources,
      Provider<DateTimeFormatter> dateTimeFormatter,
      Provider<ApiTemplateFormatter> amountFormatter,
      Provider<ColorProvider> colorProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.currencyFormatUtils = currencyFormatUtils;
    this.stringResources = stringResources;
    this.dateTimeFormatter = dateTimeFormatter;
    this.amountFormatter = amountFormatter;
    this.colorProvider = colorProvider;
  }

  @Override
  public ContractDetailsItemsBuilder get() {
    // Resolves the six providers left to right, in the same order as provideInstance's parameters;
    // if any provider throws, the module method is never called.
    return provideInstance(module, appConfigProvider.get(), currencyFormatUtils.get(), stringResources.get(), dateTimeFormatter.get(), amountFormatter.get(), colorProvider.get());
  }

  public static ContractDetailsFormatter_Factory create(ContractDetailsFactory module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<CurrencyFormatUtils> currencyFormatUtils,
      Provider<StringResources> stringResources,
      Provider<DateTimeFormatter> dateTimeFormatter,
      Provider<ApiTemplateFormatter> amountFormatter,
      Provider<ColorProvider> colorProvider) {
    // Only wraps the arguments; no provider is resolved until get() is called.
    return new ContractDetailsFormatter_Factory(module, appConfigProvider, currencyFormatUtils, stringResources, dateTimeFormatter, amountFormatter, colorProvider);
  }

  public static ContractDetailsItemsBuilder provideInstance(ContractDetailsFactory module,
      AppConfigProvider appConfigProvider,
      CurrencyFormatUtils currencyFormatUtils,
      StringResources stringResources,
      DateTimeFormatter dateTimeFormatter,
      ApiTemplateFormatter amountFormatter, ColorProvider colorProvider) {
    // checkNotNullFromProvides throws a NullPointerException if createViewItemMapper returns null,
    // so get() never hands out a null builder.
    return Preconditions.checkNotNullFromProvides(module.createViewItemMapper(appConfigProvider, currencyFormatUtils, stringResources, dateTimeFormatter, amountFormatter, colorProvider));
  }
}
