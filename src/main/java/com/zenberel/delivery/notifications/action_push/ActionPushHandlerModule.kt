/*
 * Builds the action-push handler: a ScreenNotificationManager that refreshes the orders named in
 * pushes through the given OrderProvider.
 */
package com.zenberel.delivery.notifications.action_push

import ru.mibetec.base.model.database.DatabaseProvider
import ru.mibetec.model.order.OrderProvider

/** The handler of action pushes (ActionPushHandlerFactory). */
class ActionPushHandlerModule {

    fun createHandler(databaseProvider: DatabaseProvider, orderProvider: OrderProvider): ActionPushHandler =
        ScreenNotificationManager(orderProvider)
}
