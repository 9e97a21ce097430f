package ru.mibetec.model.hyperlocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import scheduling.RxScheduler;
import navigation.Router;
import ru.mibetec.base.resource.strings.StringResources;

/**
 * Dagger factory for the view model of the delivery area input screen. It is built from that
 * screen's fragment, a router, string resources, the repository and a scheduler.
 */
public final class InputDeliveryAreaViewModelFactory implements Factory {
    private final InputDeliveryAreaPresentationModule module;

    private final inject.DependencyProvider fragmentProvider;

    private final inject.DependencyProvider navigatorProvider;

    private final inject.DependencyProvider stringsProvider;

    private final inject.DependencyProvider repositoryProvider;

    private final inject.DependencyProvider schedulerProvider;

    public InputDeliveryAreaViewModelFactory(InputDeliveryAreaPresentationModule module, inject.DependencyProvider fragmentProvider, inject.DependencyProvider navigatorProvider, inject.DependencyProvider stringsProvider, inject.DependencyProvider repositoryProvider, inject.DependencyProvider schedulerProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.navigatorProvider = navigatorProvider;
        this.stringsProvider = stringsProvider;
        this.repositoryProvider = repositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static InputDeliveryAreaViewModelFactory create(InputDeliveryAreaPresentationModule module, inject.DependencyProvider fragmentProvider, inject.DependencyProvider navigatorProvider, inject.DependencyProvider stringsProvider, inject.DependencyProvider repositoryProvider, inject.DependencyProvider schedulerProvider) {
        return new InputDeliveryAreaViewModelFactory(module, fragmentProvider, navigatorProvider, stringsProvider, repositoryProvider, schedulerProvider);
    }

    public static InputDeliveryAreaViewModel provideInputDeliveryAreaViewModel(InputDeliveryAreaPresentationModule instance, InputDeliveryAreaFragment inputDeliveryAreaFragment, Router router, StringResources strings, DeliveryAreaRepositoryImpl deliveryAreaRepository, RxScheduler rxScheduler) {
        return Preconditions.e(instance.viewModel(inputDeliveryAreaFragment, router, strings, deliveryAreaRepository, rxScheduler));
    }

    /**
     * Each call resolves the dependencies again, in the order fragment, router, strings,
     * repository, scheduler, matching the parameters of the module's viewModel. The repository
     * cast expects the concrete DeliveryAreaRepositoryImpl, so its provider must yield that type.
     */
    @Override
    public InputDeliveryAreaViewModel get() {
        return provideInputDeliveryAreaViewModel(module, (InputDeliveryAreaFragment) fragmentProvider.get(), (Router) navigatorProvider.get(), (StringResources) stringsProvider.get(), (DeliveryAreaRepositoryImpl) repositoryProvider.get(), (RxScheduler) schedulerProvider.get());
    }
}
