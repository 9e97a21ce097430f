/*
 * Assembles a BigBasketOpenBoxFlowViewModel for dagger from a module and eight raw providers. Each
 * get() call reads every provider once and casts the values to the fragment, basket, contract,
 * check-in, location-tracking, screen-factory, string and date-time types. It passes them in that
 * order to the module's provideViewModel. checkNotNullFromProvides turns a null from the module
 * into a NullPointerException. Only references are held, so whether each call yields a new view
 * model is up to the module.
 */
package ru.mibetec.ui.big_basket;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.big_basket.BigBasketProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.location.LocationTrackingProvider;

public final class BigBasketOpenBoxFlowViewModelFactory implements Factory<BigBasketOpenBoxFlowViewModel> {
  /**
   * The module does the actual construction; this factory only gathers and casts its inputs.
   */
  private final BigBasketOpenBoxFlowPresentationModule module;
  private final Provider fragmentProvider;
  private final Provider bigBasketProvider;
  private final Provider contractProvider;
  private final Provider checkInProvider;
  private final Provider locationTrackingProvider;
  private final Provider screenFactoryProvider;
  private final Provider stringsProvider;
  private final Provider dateTimeProvider;

  /**
   * All eight providers share the Provider type, so the compiler cannot catch two passed
   * in the wrong slot; the mismatch shows up only as a ClassCastException when get() runs.
   */
  public BigBasketOpenBoxFlowViewModelFactory(
      BigBasketOpenBoxFlowPresentationModule module,
      Provider fragmentProvider,
      Provider bigBasketProvider,
      Provider contractProvider,
      Provider checkInProvider,
      Provider locationTrackingProvider,
      Provider screenFactoryProvider,
      Provider stringsProvider,
      Provider dateTimeProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.bigBasketProvider = bigBasketProvider;
    this.contractProvider = contractProvider;
    this.checkInProvider = checkInProvider;
    this.locationTrackingProvider = locationTrackingProvider;
    this.screenFactoryProvider = screenFactoryProvider;
    this.stringsProvider = stringsProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  /**
   * Only forwards to the constructor and adds no checks, so a null provider surfaces only when
   * get() calls it.
   */
  public static BigBasketOpenBoxFlowViewModelFactory create(
      BigBasketOpenBoxFlowPresentationModule module,
      Provider fragmentProvider,
      Provider bigBasketProvider,
      Provider contractProvider,
      Provider checkInProvider,
      Provider locationTrackingProvider,
      Provider screenFactoryProvider,
      Provider stringsProvider,
      Provider dateTimeProvider) {
    return new BigBasketOpenBoxFlowViewModelFactory(module, fragmentProvider, bigBasketProvider, contractProvider, checkInProvider, locationTrackingProvider, screenFactoryProvider, stringsProvider, dateTimeProvider);
  }

  /**
   * Parameter order is fixed by the module's provideViewModel: get() and any direct caller must
   * pass the screen factory before the strings, with the date-time provider last.
   */
  public static BigBasketOpenBoxFlowViewModel provideBigBasketOpenBoxFlowViewModel(
      BigBasketOpenBoxFlowPresentationModule instance, BigBasketOpenBoxFlowFragment fragment,
      BigBasketProvider bigBasketProvider, ContractProvider contractProvider,
      CheckInProvider checkInProvider, LocationTrackingProvider locationTrackingProvider,
      BigBasketScreenFactory bigBasketScreenFactory, StringResources stringResources,
      DateTimeProvider dateTimeProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideViewModel(fragment, bigBasketProvider, contractProvider, checkInProvider, locationTrackingProvider, bigBasketScreenFactory, stringResources, dateTimeProvider));
  }

  @Override
  public BigBasketOpenBoxFlowViewModel get() {
    // Java evaluates the arguments left to right, so a provider that throws stops the build before
    // later providers are asked.
    return provideBigBasketOpenBoxFlowViewModel(module, (BigBasketOpenBoxFlowFragment) fragmentProvider.get(),
        (BigBasketProvider) bigBasketProvider.get(), (ContractProvider) contractProvider.get(),
        (CheckInProvider) checkInProvider.get(), (LocationTrackingProvider) locationTrackingProvider.get(),
        (BigBasketScreenFactory) screenFactoryProvider.get(), (StringResources) stringsProvider.get(),
        (DateTimeProvider) dateTimeProvider.get());
  }
}
