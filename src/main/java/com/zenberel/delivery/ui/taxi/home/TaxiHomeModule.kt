/*
 * Builds the taxi home presenter by passing its injected dependencies straight through and adding
 * a new screen factory. The nested factory turns the presenter's navigation requests into concrete
 * screens. It opens help from the orders source with the default help type, wraps the auto-assign
 * flow as a bottom panel screen, and opens order or batch details by id. Each factory call creates
 * a new screen object, so no state is shared between navigations.
 */
package com.zenberel.delivery.ui.taxi.home

import colors.ColorProvider
import com.zenberel.delivery.model.AuthorizationProvider
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.ui.help.HelpScreen
import com.zenberel.delivery.ui.order_batch.OrderBatchDetailsScreen
import com.zenberel.delivery.ui.orders.OrderDetailsScreen
import com.zenberel.delivery.ui.taxi.autoassign.TaxiAutoAssignFragmentFactory
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowScreen
import ru.mibetec.base.ui.trivial.toTrivialBottomPanelFlowScreen
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.heatmap.HeatmapProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.region.RegionProviderContract

class TaxiHomeModule : BaseDiModule() {
    /**
     * Arguments are positional and must match TaxiHomePresenter's constructor order. The screen
     * factory is inserted third, between the heatmap provider and the router, so adding a
     * dependency means editing both the parameter list and the call.
     */
    fun createPresenter(
        manager: AuthorizationProvider,
        heatMapProvider: HeatmapProvider,
        router: Router,
        locationTrackingProvider: LocationTrackingProvider,
        regionProviderContract: RegionProviderContract,
        strings: StringResources,
        courierProvider: CourierProvider,
        orderListItemsProvider: OrderListItemsProvider,
        notificationsList: NotificationsList,
        taxiHomePrefs: TaxiHomePrefs,
        colors: ColorProvider,
    ): TaxiHomePresenter = TaxiHomePresenter(
        manager,
        heatMapProvider,
        TaxiHomeScreenFactory(),
        router,
        locationTrackingProvider,
        regionProviderContract,
        strings,
        courierProvider,
        orderListItemsProvider,
        notificationsList,
        taxiHomePrefs,
        colors,
    )

    class TaxiHomeScreenFactory : HomeScreenFactory {
        // Help opened from taxi home is always reported with the ORDERS source and uses DEFAULT
        // content, whatever the presenter's current state.
        override fun helpScreen(): HelpScreen = HelpScreen(HelpEvents.Source.ORDERS, HelpType.DEFAULT)

        // Left out until the contracts list builds (contracts.ContractsListScreen):
        // override fun contractsListScreen(): ContractsListScreen = ContractsListScreen()

        override fun taxiAutoAssignScreen(): TrivialBottomPanelFlowScreen {
            // The fragment factory is converted by toTrivialBottomPanelFlowScreen, so the router
            // receives a TrivialBottomPanelFlowScreen instead of a plain fragment screen.
            return TaxiAutoAssignFragmentFactory().toTrivialBottomPanelFlowScreen()
        }

        // Order ids are Strings here, while batch ids below are Longs, so callers must not mix the
        // two.
        override fun orderDetailsScreen(id: String): OrderDetailsScreen = OrderDetailsScreen(id)

        override fun orderBatchDetailsScreen(batchId: Long): OrderBatchDetailsScreen {
            return OrderBatchDetailsScreen(batchId)
        }
    }
}
