/*
 * Builds the Cicerone screens that the completed orders presenter hands to its router.
 */
package com.zenberel.delivery.ui.orders.completed

import com.github.terrakok.cicerone.Screen
import contracts.ContractId

/** Where the completed orders lead: an order's details, and the time slot of a contract's orders. */
interface CompletedOrdersNavigator {
    fun createTimeslotDetailsScreen(contractId: ContractId): Screen

    fun createOrderDetailsScreen(orderId: String): Screen
}
