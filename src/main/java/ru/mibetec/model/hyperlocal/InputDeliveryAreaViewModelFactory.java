/*
 * Builds an InputDeliveryAreaViewModel for Dagger. On each get() it fetches the fragment, Router,
 * StringResources, DeliveryAreaRepositoryImpl and AbTestingProvider from five providers and passes
 * them in that order to the module's viewModel method. The repository is of the concrete type that
 * HyperLocalRepositoryFactory produces.
 */
package ru.mibetec.model.hyperlocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import abtesting.AbTestingProvider;
import com.github.terrakok.cicerone.Router;
import ru.mibetec.base.resource.strings.StringResources;

public final class InputDeliveryAreaViewModelFactory implements Factory {
    private final InputDeliveryAreaPresentationModule module;

    private final javax.inject.Provider fragmentProvider;

    private final javax.inject.Provider routerProvider;

    private final javax.inject.Provider stringsProvider;

    /**
     * Must yield a DeliveryAreaRepositoryImpl, because get() casts to that concrete class.
     */
    private final javax.inject.Provider repositoryProvider;

    private final javax.inject.Provider abTestingProvider;

    public InputDeliveryAreaViewModelFactory(InputDeliveryAreaPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider routerProvider, javax.inject.Provider stringsProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider abTestingProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.routerProvider = routerProvider;
        this.stringsProvider = stringsProvider;
        this.repositoryProvider = repositoryProvider;
        this.abTestingProvider = abTestingProvider;
    }

    /**
     * Equivalent to the constructor. The untyped providers must be given in the same order as the
     * parameters of provideInputDeliveryAreaViewModel.
     */
    public static InputDeliveryAreaViewModelFactory create(InputDeliveryAreaPresentationModule module, javax.inject.Provider fragmentProvider, javax.inject.Provider routerProvider, javax.inject.Provider stringsProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider abTestingProvider) {
        return new InputDeliveryAreaViewModelFactory(module, fragmentProvider, routerProvider, stringsProvider, repositoryProvider, abTestingProvider);
    }

    public static InputDeliveryAreaViewModel provideInputDeliveryAreaViewModel(InputDeliveryAreaPresentationModule instance, InputDeliveryAreaFragment inputDeliveryAreaFragment, Router router, StringResources strings, DeliveryAreaRepositoryImpl deliveryAreaRepository, AbTestingProvider abTestingProvider) {
        // The module method is named viewModel. A null from it is turned into an exception here.
        return Preconditions.checkNotNullFromProvides(instance.viewModel(inputDeliveryAreaFragment, router, strings, deliveryAreaRepository, abTestingProvider));
    }

    @Override
    public InputDeliveryAreaViewModel get() {
        // Nothing is reused. Each call fetches all five dependencies and asks the module for a new
        // view model, and a wrongly typed binding fails with a ClassCastException on its cast.
        return provideInputDeliveryAreaViewModel(module, (InputDeliveryAreaFragment) fragmentProvider.get(), (Router) routerProvider.get(), (StringResources) stringsProvider.get(), (DeliveryAreaRepositoryImpl) repositoryProvider.get(), (AbTestingProvider) abTestingProvider.get());
    }
}
