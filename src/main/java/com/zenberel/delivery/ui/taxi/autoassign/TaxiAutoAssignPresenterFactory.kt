/*
 * DI module that builds a TaxiAutoAssignPresenter from a courier provider, router and string
 * resources, passing each one straight to the constructor with nothing cached between calls.
 */
package com.zenberel.delivery.ui.taxi.autoassign

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

class TaxiAutoAssignPresenterFactory : BaseDiModule() {

    fun createPresenter(
        courierProvider: CourierProvider,
        router: Router,
        strings: StringResources,
    ): TaxiAutoAssignPresenter =
        TaxiAutoAssignPresenter(
            courierProvider = courierProvider,
            router = router,
            strings = strings,
        )
}
