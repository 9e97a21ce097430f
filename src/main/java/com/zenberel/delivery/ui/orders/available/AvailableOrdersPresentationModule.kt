/*
 * Builds the available-orders presenter from injected providers, a coordinator found among the
 * fragment's ancestors, and the map-focus flag kept in the fragment's arguments. The flag is read
 * when the presenter is built, so a fragment created without newInstance starts with the map
 * unfocused.
 */
package com.zenberel.delivery.ui.orders.available

import time.DateTimeProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order_list.OrderListItemsProvider

class AvailableOrdersPresentationModule : BaseDiModule() {

    fun availableOrdersPresenter(
        fragment: AvailableOrdersFragment,
        appConfigProvider: AppConfigProvider,
        orderListItemsProvider: OrderListItemsProvider,
        strings: StringResources,
        clock: DateTimeProvider,
        courierProvider: CourierProvider
    ): AvailableOrdersPresenter {

        // The nearest ancestor whose presenter (or the ancestor itself) is the coordinator; throws
        // IllegalStateException when none up to the activity is.
        val coordinator = fragment.findCoordinator<AvailableOrdersFragment.AvailableOrdersCoordinator>()

        // initiallyMapFocused is fixed at construction, so later changes to the fragment's
        // arguments do not reach this presenter.
        return AvailableOrdersPresenter(
            appConfigProvider = appConfigProvider,
            coordinator = coordinator,
            orderListItemsProvider = orderListItemsProvider,
            strings = strings,
            clock = clock,
            courierProvider = courierProvider,
            initiallyMapFocused = fragment.isMapFocused()
        )
    }
}
