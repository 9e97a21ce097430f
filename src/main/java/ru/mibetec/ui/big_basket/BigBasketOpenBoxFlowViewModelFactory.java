package ru.mibetec.ui.big_basket;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import inject.DependencyProvider;
import time.DateTimeProvider;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.big_basket.BigBasketProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.location.LocationTrackingProvider;

/**
 * Passes eight resolved dependencies into the module's provideViewModel on every get(); no
 * instance is cached here.
 */
public final class BigBasketOpenBoxFlowViewModelFactory implements Factory<BigBasketOpenBoxFlowViewModel> {
  private final BigBasketOpenBoxFlowPresentationModule module;
  private final DependencyProvider fragmentProvider;
  private final DependencyProvider bigBasketProvider;
  private final DependencyProvider contractProvider;
  private final DependencyProvider checkInProvider;
  private final DependencyProvider locationTrackingProvider;
  private final DependencyProvider screenFactoryProvider;
  private final DependencyProvider stringsProvider;
  private final DependencyProvider dateTimeProvider;

  /**
   * All eight providers share the DependencyProvider type, so the compiler cannot catch two passed
   * in the wrong slot; the mismatch shows up only as a ClassCastException when get() runs.
   */
  public BigBasketOpenBoxFlowViewModelFactory(
      BigBasketOpenBoxFlowPresentationModule module,
      DependencyProvider fragmentProvider,
      DependencyProvider bigBasketProvider,
      DependencyProvider contractProvider,
      DependencyProvider checkInProvider,
      DependencyProvider locationTrackingProvider,
      DependencyProvider screenFactoryProvider,
      DependencyProvider stringsProvider,
      DependencyProvider dateTimeProvider) {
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
   * Same argument order as the constructor; keep both in step with
   * provideBigBasketOpenBoxFlowViewModel.
   */
  public static BigBasketOpenBoxFlowViewModelFactory create(
      BigBasketOpenBoxFlowPresentationModule module,
      DependencyProvider fragmentProvider,
      DependencyProvider bigBasketProvider,
      DependencyProvider contractProvider,
      DependencyProvider checkInProvider,
      DependencyProvider locationTrackingProvider,
      DependencyProvider screenFactoryProvider,
      DependencyProvider stringsProvider,
      DependencyProvider dateTimeProvider) {
    return new BigBasketOpenBoxFlowViewModelFactory(module, fragmentProvider, bigBasketProvider, contractProvider, checkInProvider, locationTrackingProvider, screenFactoryProvider, stringsProvider, dateTimeProvider);
  }

  /**
   * Argument order must match instance.provideViewModel, which takes the screen factory after
   * location tracking and the date-time provider last.
   */
  public static BigBasketOpenBoxFlowViewModel provideBigBasketOpenBoxFlowViewModel(
      BigBasketOpenBoxFlowPresentationModule instance, BigBasketOpenBoxFlowFragment fragment,
      BigBasketProvider bigBasketProvider, ContractProvider contractProvider,
      CheckInProvider checkInProvider, LocationTrackingProvider locationTrackingProvider,
      BigBasketScreenFactory bigBasketScreenFactory, StringResources stringResources,
      DateTimeProvider dateTimeProvider) {
    return Preconditions.e(instance.provideViewModel(fragment, bigBasketProvider, contractProvider, checkInProvider, locationTrackingProvider, bigBasketScreenFactory, stringResources, dateTimeProvider));
  }

  @Override
  public BigBasketOpenBoxFlowViewModel get() {
    // Providers are read in declaration order; one that throws or returns the wrong type ends
    // creation before the module is called.
    return provideBigBasketOpenBoxFlowViewModel(module, (BigBasketOpenBoxFlowFragment) fragmentProvider.get(),
        (BigBasketProvider) bigBasketProvider.get(), (ContractProvider) contractProvider.get(),
        (CheckInProvider) checkInProvider.get(), (LocationTrackingProvider) locationTrackingProvider.get(),
        (BigBasketScreenFactory) screenFactoryProvider.get(), (StringResources) stringsProvider.get(),
        (DateTimeProvider) dateTimeProvider.get());
  }
}
