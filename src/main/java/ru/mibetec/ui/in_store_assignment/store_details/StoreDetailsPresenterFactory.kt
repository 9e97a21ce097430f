/*
 * Builds a StoreDetailsPresenter from a StoreDetailsFragment and the providers the caller passes
 * in, keeping the constructor's argument order in one place.
 */
package ru.mibetec.ui.in_store_assignment.store_details

import com.zenberel.delivery.model.contract.ContractProvider
import navigation.NavigatorProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.region.RegionProviderContract

internal class StoreDetailsPresenterFactory : BaseDiModule() {

    /**
     * The store is read from the fragment when this is called, so the fragment must already hold
     * it. All other arguments are passed through to the constructor unchanged and in the same
     * order.
     */
    fun createPresenter(
        fragment: StoreDetailsFragment,
        locationTrackingProvider: LocationTrackingProvider,
        navigatorProvider: NavigatorProvider,
        regionProvider: RegionProviderContract,
        contractProvider: ContractProvider,
        courierProvider: CourierProvider,
        isStoreAssignmentProvider: InStoreAssignmentProvider,
        router: Router,
        strings: StringResources
    ) = StoreDetailsPresenter(
        fragment.store,
        locationTrackingProvider,
        navigatorProvider,
        regionProvider,
        contractProvider,
        courierProvider,
        isStoreAssignmentProvider,
        router,
        strings
    )
}
