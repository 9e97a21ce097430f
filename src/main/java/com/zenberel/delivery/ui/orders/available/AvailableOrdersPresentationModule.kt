package com.zenberel.delivery.ui.orders.available

import time.DateTimeProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.ui.base.BaseTeaFragment
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order_list.OrderListItemsProvider

class AvailableOrdersPresentationModule : BaseDiModule() {

    /**
     * Called when the presenter is created. The fragment must already have a parent by then, or
     * the coordinator lookup fails.
     */
    fun availableOrdersPresenter(
        fragment: AvailableOrdersFragment,
        appConfigProvider: AppConfigProvider,
        orderListItemsProvider: OrderListItemsProvider,
        strings: StringResources,
        clock: DateTimeProvider,
        courierProvider: CourierProvider
    ): AvailableOrdersPresenter {

        var parent = fragment.parentFragment
        // Logs the direct parent's class, or "undefined" for a fragment with no parent.
        Log.d("FindCoordinator") { parent?.javaClass?.name ?: "undefined" }
        var coordinator: AvailableOrdersFragment.AvailableOrdersCoordinator? = null
        // Walk up the parent fragments until one of them exposes the coordinator
        while (coordinator == null && parent != null) {
            // A coordinator is looked for on the Moxy presenter, the TEA store and the MVVM view
            // model, in that order. The nearest ancestor that provides one wins.
            val parentMoxyCoordinator =
                ((parent as? BaseMoxyFragment<*>)?.presenter
                    ?: (parent as? BaseMoxyDialogFlowFragment<*>)?.presenter) as? AvailableOrdersFragment.AvailableOrdersCoordinator

            val parentTeaCoordinator =
                (parent as? BaseTeaFragment<*>)?.store as? AvailableOrdersFragment.AvailableOrdersCoordinator

            val parentMvvmCoordinator =
                (parent as? BaseMvvmFragment<*>)?.viewModel as? AvailableOrdersFragment.AvailableOrdersCoordinator

            coordinator = parentMoxyCoordinator
                ?: parentTeaCoordinator
                ?: parentMvvmCoordinator

            if (coordinator == null) {
                parent = parent?.parentFragment
            }
        }
        // Throws IllegalStateException when no ancestor up to the root provides a coordinator.
        checkNotNull(coordinator) { "Fragment ${fragment.javaClass.simpleName} has no parent coordinator" }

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
