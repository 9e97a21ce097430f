/*
 * Builds a DeliveryAreaRepositoryImpl for Dagger, although the class is named after hyper-local
 * repositories. It holds a DeliveryAreaRepositoryFactory module and five providers for the network
 * client builder, Database, DateTimeProvider, LocationSource and AbTestingProvider. On each get()
 * it fetches all five and calls the module's createDeliveryAreaRepository. The view model
 * factories in this package consume that repository type.
 */
package ru.mibetec.model.hyperlocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import abtesting.AbTestingProvider;
import time.DateTimeProvider;
import ru.mibetec.base.model.database.Database;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import location.LocationSource;

public final class HyperLocalRepositoryFactory implements Factory {
    /**
     * The module instance whose createDeliveryAreaRepository does the actual construction.
     */
    private final DeliveryAreaRepositoryFactory deliveryAreaRepositoryFactory;

    private final Provider networkProvider;

    private final Provider databaseProvider;

    private final Provider dateTimeProvider;

    private final Provider locationProvider;

    private final Provider abTestingProvider;

    public HyperLocalRepositoryFactory(DeliveryAreaRepositoryFactory deliveryAreaRepositoryFactory, Provider networkProvider, Provider databaseProvider, Provider dateTimeProvider, Provider locationProvider, Provider abTestingProvider) {
        this.deliveryAreaRepositoryFactory = deliveryAreaRepositoryFactory;
        this.networkProvider = networkProvider;
        this.databaseProvider = databaseProvider;
        this.dateTimeProvider = dateTimeProvider;
        this.locationProvider = locationProvider;
        this.abTestingProvider = abTestingProvider;
    }

    /**
     * Same as the constructor. Providers are matched purely by position, so their order must
     * follow the parameter list of provideDeliveryAreaRepository.
     */
    public static HyperLocalRepositoryFactory create(DeliveryAreaRepositoryFactory deliveryAreaRepositoryFactory, Provider networkProvider, Provider databaseProvider, Provider dateTimeProvider, Provider locationProvider, Provider abTestingProvider) {
        return new HyperLocalRepositoryFactory(deliveryAreaRepositoryFactory, networkProvider, databaseProvider, dateTimeProvider, locationProvider, abTestingProvider);
    }

    public static DeliveryAreaRepositoryImpl provideDeliveryAreaRepository(DeliveryAreaRepositoryFactory instance, NetworkClientBuilder networkClientBuilder, Database database, DateTimeProvider dateTimeProvider, LocationSource locationSource, AbTestingProvider abTestingProvider) {
        // Delegates to the module and rejects a null result with an exception.
        return Preconditions.checkNotNullFromProvides(instance.createDeliveryAreaRepository(networkClientBuilder, database, dateTimeProvider, locationSource, abTestingProvider));
    }

    @Override
    public DeliveryAreaRepositoryImpl get() {
        // Every call produces a new repository from freshly fetched dependencies, since this
        // factory keeps no instance. A mis-bound provider shows up as a ClassCastException on the
        // matching cast.
        return provideDeliveryAreaRepository(deliveryAreaRepositoryFactory, (NetworkClientBuilder) networkProvider.get(), (Database) databaseProvider.get(), (DateTimeProvider) dateTimeProvider.get(), (LocationSource) locationProvider.get(), (AbTestingProvider) abTestingProvider.get());
    }
}
