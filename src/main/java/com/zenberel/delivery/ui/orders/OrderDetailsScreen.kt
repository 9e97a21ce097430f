/*
 * A Cicerone activity screen: navigating to it builds the intent through the orders-list factory.
 */
package com.zenberel.delivery.ui.orders

import android.content.Context
import com.github.terrakok.cicerone.androidx.ActivityScreen

/** The order [orderId]'s details, opened as from the courier's list of orders. */
class OrderDetailsScreen(private val orderId: String) : ActivityScreen {
    override fun createIntent(context: Context) = OrderDetailsActivity.getOrdersListIntent(context, orderId)
}
