/*
 * Builds a HireHyperLocalViewModel for Dagger. On each get() it fetches the fragment, the Cicerone
 * Router, a DeliveryAreaRepositoryImpl, a LinkScreenFactory and an AbTestingProvider from five
 * providers. It then hands them to the module's createViewModel. The repository is the same
 * concrete type that HyperLocalRepositoryFactory in this package produces.
 */
package ru.mibetec.model.hyperlocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import links.LinkScreenFactory;
import abtesting.AbTestingProvider;
import com.github.terrakok.cicerone.Router;
public final class HireHyperLocalViewModelFactory implements Factory {
    private final HireHyperLocalPresentationModule module;

    private final javax.inject.Provider fragmentProvider;

    private final javax.inject.Provider routerProvider;

    /**
     * Must yield the concrete DeliveryAreaRepositoryImpl, not an interface, because get() casts to
     * that class.
     */
    private final javax.inject.Provider repositoryProvider;

    private final javax.inject.Provider linkScreenFactoryProvider;

    private final javax.inject.Provider abTestingProvider;

    public HireHyperLocalViewModelFactory(HireHyperLocalPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider routerProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider linkScreenFactoryProvider, javax.inject.Provider abTestingProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.routerProvider = routerProvider;
        this.repositoryProvider = repositoryProvider;
        this.linkScreenFactoryProvider = linkScreenFactoryProvider;
        this.abTestingProvider = abTestingProvider;
    }

    /**
     * Equivalent to the constructor. The five providers are untyped, so their position alone
     * decides which cast they meet in get().
     */
    public static HireHyperLocalViewModelFactory create(HireHyperLocalPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider routerProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider linkScreenFactoryProvider, javax.inject.Provider abTestingProvider) {
        return new HireHyperLocalViewModelFactory(module, fragmentProvider, routerProvider, repositoryProvider, linkScreenFactoryProvider, abTestingProvider);
    }

    public static HireHyperLocalViewModel provideHireHyperLocalViewModel(HireHyperLocalPresentationModule instance, HireHyperLocalFragment hireHyperLocalFragment, Router router, DeliveryAreaRepositoryImpl deliveryAreaRepository, LinkScreenFactory linkScreenFactory, AbTestingProvider abTestingProvider) {
        // Wraps the module call so that a null view model raises an exception instead of reaching
        // the caller.
        return Preconditions.checkNotNullFromProvides(instance.createViewModel(hireHyperLocalFragment, router, deliveryAreaRepository, linkScreenFactory, abTestingProvider));
    }

    @Override
    public HireHyperLocalViewModel get() {
        // Nothing is cached here. Each call pulls every dependency and asks the module for a new
        // view model, and any reuse has to come from the providers or the component. A provider
        // yielding the wrong type fails with a ClassCastException on its cast.
        return provideHireHyperLocalViewModel(module, (HireHyperLocalFragment) fragmentProvider.get(), (Router) routerProvider.get(), (DeliveryAreaRepositoryImpl) repositoryProvider.get(), (LinkScreenFactory) linkScreenFactoryProvider.get(), (AbTestingProvider) abTestingProvider.get());
    }
}
