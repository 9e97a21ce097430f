package ru.mibetec.model.hyperlocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import links.LinkScreenFactory;
import abtesting.AbTestingProvider;
import com.github.terrakok.cicerone.Router;
/**
 * Dagger factory for the hire view model. It takes the fragment itself as a dependency, so it only
 * works where that fragment can be supplied by its provider.
 */
public final class HireHyperLocalViewModelFactory implements Factory {
    private final HireHyperLocalPresentationModule module;

    private final javax.inject.Provider fragmentProvider;

    private final javax.inject.Provider navigatorProvider;

    private final javax.inject.Provider repositoryProvider;

    private final javax.inject.Provider analyticsProvider;

    private final javax.inject.Provider schedulerProvider;

    public HireHyperLocalViewModelFactory(HireHyperLocalPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider navigatorProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider analyticsProvider, javax.inject.Provider schedulerProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.navigatorProvider = navigatorProvider;
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static HireHyperLocalViewModelFactory create(HireHyperLocalPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider navigatorProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider analyticsProvider, javax.inject.Provider schedulerProvider) {
        return new HireHyperLocalViewModelFactory(module, fragmentProvider, navigatorProvider, repositoryProvider, analyticsProvider, schedulerProvider);
    }

    public static HireHyperLocalViewModel provideHireHyperLocalViewModel(HireHyperLocalPresentationModule instance, HireHyperLocalFragment hireHyperLocalFragment, Router router, DeliveryAreaRepositoryImpl deliveryAreaRepository, LinkScreenFactory analytics, AbTestingProvider rxScheduler) {
        return Preconditions.checkNotNullFromProvides(instance.createViewModel(hireHyperLocalFragment, router, deliveryAreaRepository, analytics, rxScheduler));
    }

    /**
     * Every call resolves all five dependencies and asks the module for a view model again. The
     * repository is cast to the concrete DeliveryAreaRepositoryImpl, so its provider must hand out
     * that type and not just an interface, or the cast fails.
     */
    @Override
    public HireHyperLocalViewModel get() {
        return provideHireHyperLocalViewModel(module, (HireHyperLocalFragment) fragmentProvider.get(), (Router) navigatorProvider.get(), (DeliveryAreaRepositoryImpl) repositoryProvider.get(), (LinkScreenFactory) analyticsProvider.get(), (AbTestingProvider) schedulerProvider.get());
    }
}
