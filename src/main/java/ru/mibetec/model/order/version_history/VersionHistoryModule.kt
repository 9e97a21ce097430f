/*
 * Wires the order version history: the single factory method passes the order provider, database
 * and clock straight to a new OrderVersionHistoryProvider.
 */
package ru.mibetec.model.order.version_history

import ru.mibetec.base.model.database.Database
import ru.mibetec.model.order.OrderProvider
import time.DateTimeProvider

/** Builds the order version history for the app's component (see VersionHistoryProviderFactory). */
class VersionHistoryModule {
    /**
     * Builds a new instance on every call; sharing one instance is up to the caller.
     */
    fun provideVersionHistoryProvider(order: OrderProvider, database: Database, dateTime: DateTimeProvider): OrderVersionHistoryProvider =
        OrderVersionHistoryProvider(order, database, dateTime)
}
