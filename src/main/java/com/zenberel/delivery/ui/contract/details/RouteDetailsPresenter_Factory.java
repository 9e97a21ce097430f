package com.zenberel.delivery.ui.contract.details;

import android.os.Handler;

import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import com.zenberel.delivery.model.timeslots.TimeslotProvider;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import mj.a_2;

import p5.m_2;

import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;
import ru.mibetec.model.location.LocationTrackingProvider;

/**
 * Dagger factory for RouteDetailsPresenter. Construction is delegated to
 * ContractDetailsFactory.createPresenter, and nothing is cached here, so each get() yields
 * whatever that method returns.
 */
public final class RouteDetailsPresenter_Factory implements Factory<RouteDetailsPresenter> {
  /**
   * The module is held directly rather than through a provider because it is the object whose
   * method builds the presenter.
   */
  private final ContractDetailsFactory module;

  private final a_2<ContractProvider> contractProvider;

  private final a_2<TimeslotProvider> timeSlotsProvider;

  private final a_2<StringResources> stringResources;

  private final a_2<ManualAssignProvider> manualAssignProvider;

  private final a_2<ContractDetailsItemsBuilder> contractDetailsInteractor;

  private final a_2<OnboardingProvider> onboardingProvider;

  private final a_2<Handler> handler;

  private final a_2<GlobalPushHandlerContract> pushHandlerContract;

  private final a_2<LocationTrackingProvider> locationTrackingProvider;

  private final a_2<CourierProvider> courierProvider;

  private final a_2<InStoreAssignmentProvider> inStoreAssignmentProvider;

  private final a_2<ContractDetailsRouter> router;

  private final a_2<m_2> eventLogger;

  public RouteDetailsPresenter_Factory(ContractDetailsFactory module,
      a_2<ContractProvider> contractProvider,
      a_2<TimeslotProvider> timeSlotsProvider,
      a_2<StringResources> stringResources,
      a_2<ManualAssignProvider> manualAssignProvider,
      a_2<ContractDetailsItemsBuilder> contractDetailsInteractor,
      a_2<OnboardingProvider> onboardingProvider,
      a_2<Handler> handler,
      a_2<GlobalPushHandlerContract> pushHandlerContract,
      a_2<LocationTrackingProvider> locationTrackingProvider,
      a_2<CourierProvider> courierProvider, a_2<InStoreAssignmentProvider> inStoreAssignmentProvider,
      a_2<ContractDetailsRouter> router,
      a_2<m_2> eventLogger) {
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
    this.eventLogger = eventLogger;
  }

  @Override
  public RouteDetailsPresenter get() {
    // Arguments are passed by position and must follow the order of provideInstance and
    // createPresenter. All thirteen dependency types are distinct, so a swapped argument fails to
    // compile rather than wiring the wrong object.
    return provideInstance(module, contractProvider.get(), timeSlotsProvider.get(), stringResources.get(), manualAssignProvider.get(), contractDetailsInteractor.get(), onboardingProvider.get(), handler.get(), pushHandlerContract.get(), locationTrackingProvider.get(), courierProvider.get(), inStoreAssignmentProvider.get(), router.get(), eventLogger.get());
  }

  /**
   * Only stores the module and providers. No dependency is requested until get() runs.
   */
  public static RouteDetailsPresenter_Factory create(ContractDetailsFactory module,
      a_2<ContractProvider> contractProvider,
      a_2<TimeslotProvider> timeSlotsProvider,
      a_2<StringResources> stringResources,
      a_2<ManualAssignProvider> manualAssignProvider,
      a_2<ContractDetailsItemsBuilder> contractDetailsInteractor,
      a_2<OnboardingProvider> onboardingProvider,
      a_2<Handler> handler,
      a_2<GlobalPushHandlerContract> pushHandlerContract,
      a_2<LocationTrackingProvider> locationTrackingProvider,
      a_2<CourierProvider> courierProvider, a_2<InStoreAssignmentProvider> inStoreAssignmentProvider,
      a_2<ContractDetailsRouter> router,
      a_2<m_2> eventLogger) {
    return new RouteDetailsPresenter_Factory(module, contractProvider, timeSlotsProvider, stringResources, manualAssignProvider, contractDetailsInteractor, onboardingProvider, handler, pushHandlerContract, locationTrackingProvider, courierProvider, inStoreAssignmentProvider, router, eventLogger);
  }

  /**
   * Takes ready instances rather than providers, so it can build a presenter without going through
   * the factory's providers. The createPresenter result passes through Preconditions.e before it
   * is returned.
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
      InStoreAssignmentProvider inStoreAssignmentProvider, ContractDetailsRouter router,
      m_2 eventLogger) {
    return Preconditions.e(module.createPresenter(contractProvider, timeSlotsProvider, stringResources, manualAssignProvider, contractDetailsInteractor, onboardingProvider, handler, pushHandlerContract, locationTrackingProvider, courierProvider, inStoreAssignmentProvider, router, eventLogger));
  }
}
