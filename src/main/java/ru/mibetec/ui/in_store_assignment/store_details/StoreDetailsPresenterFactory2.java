/*
 * Dagger factory that builds a StoreDetailsPresenter. It passes a store-details fragment and its
 * location tracking, navigator, region, contract, courier, in-store assignment, router and
 * string-resource dependencies to the createPresenter method of the StoreDetailsPresenterFactory
 * held in module. Construction only stores the module and nine providers. get() resolves every
 * provider on each call and forwards the values through provideStoreDetailsPresenter, which
 * rejects a null result. No presenter is kept between calls, so each get() returns whatever
 * createPresenter builds from the newly provided dependencies.
 */
package ru.mibetec.ui.in_store_assignment.store_details;

import com.zenberel.delivery.model.contract.ContractProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import navigation.NavigatorProvider;

import com.github.terrakok.cicerone.Router;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.region.RegionProviderContract;

public final class StoreDetailsPresenterFactory2 implements Factory<StoreDetailsPresenter> {
  /**
   * Instance whose createPresenter performs the actual construction; the field is final, so every
   * get() delegates to this same object.
   */
  private final StoreDetailsPresenterFactory module;

  /**
   * Each field below is read only inside get(), and only through Provider.get(), so a dependency
   * is never resolved until a presenter is actually requested.
   */
  private final Provider<StoreDetailsFragment> fragmentProvider;

  private final Provider<LocationTrackingProvider> locationTrackingProvider;

  private final Provider<NavigatorProvider> navigatorProvider;

  private final Provider<RegionProviderContract> regionProvider;

  private final Provider<ContractProvider> contractProvider;

  private final Provider<CourierProvider> courierProvider;

  private final Provider<InStoreAssignmentProvider> assignmentProvider;

  private final Provider<Router> routerProvider;

  private final Provider<StringResources> stringResourcesProvider;

  /**
   * Only stores references and calls no provider, so creating the factory has no effect on the
   * dependency graph.
   */
  public StoreDetailsPresenterFactory2(StoreDetailsPresenterFactory module,
      Provider<StoreDetailsFragment> fragmentProvider,
      Provider<LocationTrackingProvider> locationTrackingProvider,
      Provider<NavigatorProvider> navigatorProvider,
      Provider<RegionProviderContract> regionProvider,
      Provider<ContractProvider> contractProvider,
      Provider<CourierProvider> courierProvider,
      Provider<InStoreAssignmentProvider> assignmentProvider,
      Provider<Router> routerProvider,
      Provider<StringResources> stringResourcesProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.locationTrackingProvider = locationTrackingProvider;
    this.navigatorProvider = navigatorProvider;
    this.regionProvider = regionProvider;
    this.contractProvider = contractProvider;
    this.courierProvider = courierProvider;
    this.assignmentProvider = assignmentProvider;
    this.routerProvider = routerProvider;
    this.stringResourcesProvider = stringResourcesProvider;
  }

  /**
   * Equivalent to the constructor, with the ten arguments in the same order.
   */
  public static StoreDetailsPresenterFactory2 create(StoreDetailsPresenterFactory module,
      Provider<StoreDetailsFragment> fragmentProvider,
      Provider<LocationTrackingProvider> locationTrackingProvider,
      Provider<NavigatorProvider> navigatorProvider,
      Provider<RegionProviderContract> regionProvider,
      Provider<ContractProvider> contractProvider,
      Provider<CourierProvider> courierProvider,
      Provider<InStoreAssignmentProvider> assignmentProvider,
      Provider<Router> routerProvider,
      Provider<StringResources> stringResourcesProvider) {
    return new StoreDetailsPresenterFactory2(module, fragmentProvider, locationTrackingProvider, navigatorProvider, regionProvider, contractProvider, courierProvider, assignmentProvider, routerProvider, stringResourcesProvider);
  }

  /**
   * Proxies {@link StoreDetailsPresenterFactory#createPresenter(StoreDetailsFragment, LocationTrackingProvider, NavigatorProvider, RegionProviderContract, ContractProvider, CourierProvider, InStoreAssignmentProvider, Router, StringResources)}.
   */
  public static StoreDetailsPresenter provideStoreDetailsPresenter(StoreDetailsPresenterFactory instance,
      StoreDetailsFragment fragment, LocationTrackingProvider locationTrackingProvider,
      NavigatorProvider navigatorProvider, RegionProviderContract regionProvider,
      ContractProvider contractProvider, CourierProvider courierProvider,
      InStoreAssignmentProvider assignmentProvider, Router router,
      StringResources stringResources) {
    // A null from createPresenter makes checkNotNullFromProvides throw a NullPointerException
    // instead of passing null on to the caller.
    return Preconditions.checkNotNullFromProvides(instance.createPresenter(fragment, locationTrackingProvider, navigatorProvider, regionProvider, contractProvider, courierProvider, assignmentProvider, router, stringResources));
  }

  @Override
  public StoreDetailsPresenter get() {
    // All nine providers are asked again on every call, in createPresenter's parameter order. An
    // unscoped provider therefore gives each presenter its own instance, while a scoped one shares
    // its instance across presenters.
    return provideStoreDetailsPresenter(module, fragmentProvider.get(), locationTrackingProvider.get(), navigatorProvider.get(), regionProvider.get(), contractProvider.get(), courierProvider.get(), assignmentProvider.get(), routerProvider.get(), stringResourcesProvider.get());
  }
}
