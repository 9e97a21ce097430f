/*
 * Builds a RouteDetailsPresenter for dependency injection by passing thirteen resolved services to
 * the module's createPresenter method. The constructor and create() only store the module and the
 * providers. Each get() call resolves every provider in parameter order; provideInstance then
 * calls the module and rejects a null result. Nothing is cached here, so each get() returns
 * whatever createPresenter produces for that call, and the providers decide whether dependencies
 * are shared or fresh. provideInstance can also be called directly with objects that are already
 * resolved.
 */
package com.zenberel.delivery.ui.contract.details;

import android.os.Handler;

import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.model.timeslots.TimeslotProvider;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;
import ru.mibetec.model.location.LocationTrackingProvider;

public final class RouteDetailsPresenter_Factory implements Factory<RouteDetailsPresenter> {
  /**
   * The module is held directly, not behind a Provider, because it is the object that builds the
   * presenter.
   */
  private final ContractDetailsFactory module;

  private final Provider<ContractProvider> contractProvider;

  private final Provider<TimeslotProvider> timeSlotsProvider;

  private final Provider<StringResources> stringResources;

  private final Provider<ManualAssignProvider> manualAssignProvider;

  /**
   * Supplies the ContractDetailsItemsBuilder that createPresenter receives under the name
   * contractDetailsInteractor.
   */
  private final Provider<ContractDetailsItemsBuilder> contractDetailsInteractor;

  private final Provider<OnboardingProvider> onboardingProvider;

  private final Provider<Handler> handler;

  private final Provider<GlobalPushHandlerContract> pushHandlerContract;

  private final Provider<LocationTrackingProvider> locationTrackingProvider;

  private final Provider<CourierProvider> courierProvider;

  private final Provider<InStoreAssignmentProvider> inStoreAssignmentProvider;

  /**
   * Two navigation dependencies are kept apart. router supplies the screen-building
   * ContractDetailsRouter, and routerProvider supplies the Cicerone Router. In provideInstance
   * they are renamed contractDetailsRouter and router, so the name router means different things
   * in the two places.
   */
  private final Provider<ContractDetailsRouter> router;

  private final Provider<Router> routerProvider;

  public RouteDetailsPresenter_Factory(ContractDetailsFactory module,
      Provider<ContractProvider> contractProvider,
      Provider<TimeslotProvider> timeSlotsProvider,
      Provider<StringResources> stringResources,
      Provider<ManualAssignProvider> manualAssignProvider,
      Provider<ContractDetailsItemsBuilder> contractDetailsInteractor,
      Provider<OnboardingProvider> onboardingProvider,
      Provider<Handler> handler,
      Provider<GlobalPushHandlerContract> pushHandlerContract,
      Provider<LocationTrackingProvider> locationTrackingProvider,
      Provider<CourierProvider> courierProvider, Provider<InStoreAssignmentProvider> inStoreAssignmentProvider,
      Provider<ContractDetailsRouter> router,
      Provider<Router> routerProvider) {
    this.module = module;
    this.contractProvider = contractProvider;
    this.timeSlotsProvider = timeSlotsProvider;
    this.stringResources = stringResources;
    this.manualAssignProvider = manualAssignProvider;
    this.contractDetailsInteractor = contractDetailsInteractor;
    this.onboardingProvider = onboardingProvider;
    this.handler = handler;
    this.pushHandlerContract = pushHandlerContract;
    this.locationTrackingProvider = locationTrackingProvider;
    this.courierProvider = courierProvider;
    this.inStoreAssignmentProvider = inStoreAssignmentProvider;
    this.router = router;
    this.routerProvider = routerProvider;
  }

  @Override
  public RouteDetailsPresenter get() {
    // Resolves all thirteen providers left to right before calling provideInstance; a provider
    // that throws stops the chain, so createPresenter is never reached with a partial set.
    return provideInstance(module, contractProvider.get(), timeSlotsProvider.get(), stringResources.get(), manualAssignProvider.get(), contractDetailsInteractor.get(), onboardingProvider.get(), handler.get(), pushHandlerContract.get(), locationTrackingProvider.get(), courierProvider.get(), inStoreAssignmentProvider.get(), router.get(), routerProvider.get());
  }

  public static RouteDetailsPresenter_Factory create(ContractDetailsFactory module,
      Provider<ContractProvider> contractProvider,
      Provider<TimeslotProvider> timeSlotsProvider,
      Provider<StringResources> stringResources,
      Provider<ManualAssignProvider> manualAssignProvider,
      Provider<ContractDetailsItemsBuilder> contractDetailsInteractor,
      Provider<OnboardingProvider> onboardingProvider,
      Provider<Handler> handler,
      Provider<GlobalPushHandlerContract> pushHandlerContract,
      Provider<LocationTrackingProvider> locationTrackingProvider,
      Provider<CourierProvider> courierProvider, Provider<InStoreAssignmentProvider> inStoreAssignmentProvider,
      Provider<ContractDetailsRouter> router,
      Provider<Router> routerProvider) {
    // Only wraps the arguments; no provider is resolved here.
    return new RouteDetailsPresenter_Factory(module, contractProvider, timeSlotsProvider, stringResources, manualAssignProvider, contractDetailsInteractor, onboardingProvider, handler, pushHandlerContract, locationTrackingProvider, courierProvider, inStoreAssignmentProvider, router, routerProvider);
  }

  /**
   * The parameter order mirrors get() and createPresenter; the last two parameters are the
   * ContractDetailsRouter and then the Cicerone Router.
   */
  public static RouteDetailsPresenter provideInstance(ContractDetailsFactory module,
      ContractProvider contractProvider,
      TimeslotProvider timeSlotsProvider,
      StringResources stringResources,
      ManualAssignProvider manualAssignProvider,
      ContractDetailsItemsBuilder contractDetailsInteractor,
      OnboardingProvider onboardingProvider,
      Handler handler, GlobalPushHandlerContract pushHandlerContract,
      LocationTrackingProvider locationTrackingProvider,
      CourierProvider courierProvider,
      InStoreAssignmentProvider inStoreAssignmentProvider, ContractDetailsRouter contractDetailsRouter,
      Router router) {
    // checkNotNullFromProvides throws a NullPointerException if createPresenter returns null, so
    // get() never returns a null presenter.
    return Preconditions.checkNotNullFromProvides(module.createPresenter(contractProvider, timeSlotsProvider, stringResources, manualAssignProvider, contractDetailsInteractor, onboardingProvider, handler, pushHandlerContract, locationTrackingProvider, courierProvider, inStoreAssignmentProvider, contractDetailsRouter, router));
  }
}
