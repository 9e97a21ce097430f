/*
 * Wires the push presenter. createPresenter passes its providers to the
 * NotificationServicePresenter constructor and attaches a PushModelHolder, built from this
 * module's context and display, before returning. The presenter therefore has a view before it
 * handles its first push, and every module instance gives each presenter its own holder.
 */
package com.zenberel.delivery.notifications.push_services

import android.content.Context
import cancellation.CancellationMessageProvider
import com.zenberel.delivery.model.app_review.AppReviewProvider
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.model.messages.report.ReportProvider
import com.zenberel.delivery.notifications.action_push.ActionPushHandler
import com.zenberel.delivery.notifications.display.NotificationDisplay
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.account_security.AccountSecurityProvider
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import time.DateTimeProvider

/**
 * Builds the push presenter with its model holder attached: every push it handles is shown
 * through [display].
 */
class NotificationServicePresenterModule(
    private val context: Context,
    private val display: NotificationDisplay
) {

    /**
     * The constructor takes courierProvider right after globalPushHandler, unlike this parameter
     * list, so the arguments follow the constructor's order, not this method's. When adding a
     * provider, place it by the constructor's positions.
     */
    fun createPresenter(
        contractProvider: ContractProvider,
        cancellationMessageProvider: CancellationMessageProvider,
        actionPushHandler: ActionPushHandler,
        orderPopupHandler: OrderPopupHandler,
        appConfigProvider: AppConfigProvider,
        orderListItemsProvider: OrderListItemsProvider,
        orderProvider: OrderProvider,
        appReviewProvider: AppReviewProvider,
        globalPushHandler: GlobalPushHandlerContract,
        notificationsList: NotificationsList,
        reportProvider: ReportProvider,
        accountSecurityProvider: AccountSecurityProvider,
        stringResources: StringResources,
        dateTimeProvider: DateTimeProvider,
        courierProvider: CourierProvider
    ): NotificationServicePresenter = NotificationServicePresenter(
        contractProvider, cancellationMessageProvider, actionPushHandler, orderPopupHandler,
        appConfigProvider, orderListItemsProvider, orderProvider, appReviewProvider, globalPushHandler,
        courierProvider, notificationsList, reportProvider, accountSecurityProvider, stringResources,
        dateTimeProvider
    ).also { it.attachView(PushModelHolder(context, display)) }
}
