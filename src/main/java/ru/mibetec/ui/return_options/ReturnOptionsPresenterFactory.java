/*
 * Builds a ReturnOptionsPresenter for Dagger from seven injected providers: fragment,
 * failed-delivery provider, date-time formatter, currency formatter, router, string resources and
 * data factory. get() reads each provider once per call, casts the value to the matching parameter
 * type and hands them, with the module, to the static providePresenter. providePresenter calls the
 * module's createPresenter and throws through Preconditions when it returns null, so a null
 * presenter never reaches an injection point. No value is kept between calls.
 */
package ru.mibetec.ui.return_options;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.fail_delivery.FailedDeliveryProvider;

public final class ReturnOptionsPresenterFactory implements Factory {
  private final ReturnOptionsModule module;

  private final Provider fragmentProvider;

  /**
   * Supplies the FailedDeliveryProvider that providePresenter receives as failDeliveryRepository.
   */
  private final Provider failDeliveryProvider;

  private final Provider dateTimeFormatterProvider;

  private final Provider currencyFormatUtilsProvider;

  private final Provider routerProvider;

  private final Provider stringsProvider;

  private final Provider dataFactoryProvider;

  /**
   * Only stores the providers; none is called here, so nothing is resolved until get() runs.
   */
  public ReturnOptionsPresenterFactory(ReturnOptionsModule module,
      Provider fragmentProvider, Provider failDeliveryProvider,
      Provider dateTimeFormatterProvider,
      Provider currencyFormatUtilsProvider, Provider routerProvider,
      Provider stringsProvider, Provider dataFactoryProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.failDeliveryProvider = failDeliveryProvider;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
    this.currencyFormatUtilsProvider = currencyFormatUtilsProvider;
    this.routerProvider = routerProvider;
    this.stringsProvider = stringsProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor; mixing up two raw providers
   * would only fail at the casts in get().
   */
  public static ReturnOptionsPresenterFactory create(ReturnOptionsModule module,
      Provider fragmentProvider, Provider failDeliveryProvider,
      Provider dateTimeFormatterProvider,
      Provider currencyFormatUtilsProvider, Provider routerProvider,
      Provider stringsProvider, Provider dataFactoryProvider) {
    return new ReturnOptionsPresenterFactory(module, fragmentProvider, failDeliveryProvider, dateTimeFormatterProvider, currencyFormatUtilsProvider, routerProvider, stringsProvider, dataFactoryProvider);
  }

  /**
   * Parameters follow the order createPresenter expects, and the same order is used by get() when
   * it fills them from the providers.
   */
  public static ReturnOptionsPresenter providePresenter(ReturnOptionsModule instance,
      ReturnOptionsFragment fragment, FailedDeliveryProvider failDeliveryRepository,
      DateTimeFormatter dateTimeFormatter, CurrencyFormatUtils currencyFormatUtils, Router router,
      StringResources stringResources, ReturnOptionsDataFactory dataFactory) {
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(fragment, failDeliveryRepository, dateTimeFormatter, currencyFormatUtils, router, stringResources, dataFactory));
  }

  @Override
  public ReturnOptionsPresenter get() {
    // The value from routerProvider is cast to Router and fills the router parameter, so that
    // provider must supply a Router.
    return providePresenter(module, (ReturnOptionsFragment) fragmentProvider.get(), (FailedDeliveryProvider) failDeliveryProvider.get(), (DateTimeFormatter) dateTimeFormatterProvider.get(), (CurrencyFormatUtils) currencyFormatUtilsProvider.get(), (Router) routerProvider.get(), (StringResources) stringsProvider.get(), (ReturnOptionsDataFactory) dataFactoryProvider.get());
  }
}
