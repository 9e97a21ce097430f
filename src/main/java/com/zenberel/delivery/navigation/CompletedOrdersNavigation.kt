/*
 * Builds the two screens reachable from completed orders. Timeslot details get an argument wrapped
 * from the contract id. Order details are an activity opened through the orders-list intent,
 * whereas the wallet opens the same activity through its transactions intent.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.completed.CompletedOrdersNavigator
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsArg
import com.zenberel.delivery.ui.timeslots.details.TimeslotDetailsScreen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import contracts.ContractId

class CompletedOrdersNavigation : CompletedOrdersNavigator {
    override fun createTimeslotDetailsScreen(contractId: ContractId): TimeslotDetailsScreen =
        TimeslotDetailsScreen(TimeslotDetailsArg.create(contractId))

    override fun createOrderDetailsScreen(orderId: String): ActivityScreen =
        ActivityScreen {
            OrderDetailsActivity.getOrdersListIntent(it, orderId)
        }
}
