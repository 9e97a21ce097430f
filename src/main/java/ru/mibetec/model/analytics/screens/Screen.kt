/*
 * Names screens for Analytics.trackScreen, which keeps only the name; screens for a single item
 * build its id into that name.
 */
package ru.mibetec.model.analytics.screens

/** A screen as analytics names it. */
open class Screen(val name: String) {
    override fun toString(): String = "Screen($name)"
}

/** An order's details; the order id goes into the name. */
class OrderScreen(orderId: String) : Screen("order_$orderId")

/** A help page, named by its title. */
class PageScreen(title: String) : Screen("page_$title")

/**
 * E.g. batch id 42 gives "order_batch_42".
 */
class OrderBatchAnalyticsScreen(orderBatchId: String) : Screen("order_batch_$orderBatchId")

object AvailableOrdersScreen : Screen("available_orders")

object AvailableBatchesScreen : Screen("available_batches")

object TimeslotsFilterScreen : Screen("timeslots_filter")
