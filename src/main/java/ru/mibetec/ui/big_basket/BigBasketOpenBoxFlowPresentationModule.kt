package ru.mibetec.ui.big_basket

import com.zenberel.delivery.model.contract.ContractProvider
import time.DateTimeProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.big_basket.BigBasketProvider
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.location.LocationTrackingProvider
import com.borzodelivery.base.mvvm.ViewModelFactory

class BigBasketOpenBoxFlowPresentationModule : BaseDiModule() {

    fun provideViewModel(
        fragment: BigBasketOpenBoxFlowFragment,
        bigBasketProvider: BigBasketProvider,
        contractProvider: ContractProvider,
        checkInProvider: CheckInProvider,
        locationProvider: LocationTrackingProvider,
        screenFactory: BigBasketScreenFactory,
        strings: StringResources,
        clock: DateTimeProvider
    ): BigBasketOpenBoxFlowViewModel {
        // The lambda reads the fragment's lazy order and point, so its arguments must be set
        // first; the cast throws if the inner navigation's b() returns anything other than Router.
        return ViewModelFactory.create(fragment.viewModelOwner()) {
            BigBasketOpenBoxFlowViewModel(
                fragment.order, fragment.point,
                bigBasketProvider, contractProvider, checkInProvider,
                locationProvider, fragment.innerNavigation.router as Router,
                screenFactory, strings, clock
            )
        }
    }
}
