/*
 * Routes server push messages for the courier app. It drops most pushes when the courier is not
 * authorized, and a global subscription handler can claim a push before default handling.
 * Otherwise it records analytics and branches on the notification type. Each branch refreshes the
 * related data (order, order list, courier, contracts, app config, verification state) and asks
 * the attached ModelHolder view to show a system notification on a chosen channel. Action pushes
 * get a second pass through ActionPushHandler at the very end. All work happens inside
 * onMessageReceived, which needs a ModelHolder to be attached for the branches that display
 * something.
 */
package com.zenberel.delivery.notifications.push_services

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import app.resources.ResourceIds

import com.zenberel.delivery.model.app_review.AppReviewProvider
import com.zenberel.delivery.model.cancellation.local.CancellationMessage
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.model.entity.ContractEntity
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.model.messages.report.ReportProvider
import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPopup
import com.zenberel.delivery.model.order_popup.local.OrderPopupType
import com.zenberel.delivery.notifications.action_push.ActionPushHandler
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import com.zenberel.delivery.notifications.push_services.local.NotificationType
import com.zenberel.delivery.notifications.push_services.local.PushNotification
import com.zenberel.delivery.ui.order_popup.OrderPopupHandler
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.profile.wallet.WalletPath

import schedulers.RxSchedulers

import cancellation.CancellationMessageProvider

import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.asBoolean
import ru.mibetec.base.utils.asLong
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.account_security.AccountSecurityProvider
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PushReceivedEvent
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.shared.order_list.OrderListItemType
import time.DateTimeProvider

/**
 * Тут обрабатываются пуш-уведомления, пришедшие с сервера
 */
class NotificationServicePresenter(
    private val contractProvider: ContractProvider,
    private val cancellationMessageProvider: CancellationMessageProvider,
    private val screenNotificationManager: ActionPushHandler,
    private val orderPopupHandler: OrderPopupHandler,
    private val appConfigProvider: AppConfigProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val orderProvider: OrderProvider,
    private val appReviewProvider: AppReviewProvider,
    private val globalPushHandler: GlobalPushHandlerContract,
    private val courierProvider: CourierProvider,
    private val notificationsList: NotificationsList,
    private val reportProvider: ReportProvider,
    private val accountSecurityProvider: AccountSecurityProvider,
    private val strings: StringResources,
    private val clock: DateTimeProvider
) : BasePresenter<ModelHolder>() {

    /**
     * Thrown from onMessageReceived when a branch finds a required field missing or unparseable.
     * It is not caught in this class, so it reaches the caller. By then the global handler and
     * analytics tracking have already run, and the action-push step at the end of
     * onMessageReceived is skipped.
     */
    private class UnexpectedPushFormatException : Exception()

    /**
     * The view from BasePresenter, typed as ModelHolder. It is nullable, and every display call
     * below dereferences it with !!, so those branches need a view to be attached.
     */
    private val modelHolder: ModelHolder? get() = view

    /**
     * The only types that get through the authorization gate in onMessageReceived when the courier
     * is not logged in. All other types are discarded before any processing.
     */
    private val notificationTypes = listOf(
        NotificationType.GENERAL,
        NotificationType.OTP_CODE,
        NotificationType.SECURITY_SELFIE_VERIFICATION_COMPLETE,
        NotificationType.SEND_APP_REPORT
    )

    /**
     * Takes the server-supplied "title" from the data map and falls back to the generic
     * notification title string when that key is absent. The cast fails if the value is present
     * but is not a String.
     */
    private fun resolveTitle(pushNotification: PushNotification): String =
        pushNotification.data["title"] as String?
            ?: strings.getString(ResourceIds.notificationTitle)

    /**
     * Success callback for the auto-report upload in the SEND_APP_REPORT branch.
     */
    private fun logAutoReportSent() {
        Log.info("AutoReport sent")
    }

    /**
     * Asks the provider to reload the order list. It is used by the cancellation, batch and
     * contract-batch branches so the list drops or updates affected orders.
     */
    private fun refreshOrderList() {
        orderListItemsProvider.refreshItems()
    }

    /**
     * Reloads one order by id so screens showing it reflect the change described by the push.
     * Branches call it only after their required fields have been checked.
     */
    private fun loadOrder(orderId: String) {
        orderProvider.refreshOrder(orderId)
    }

    /**
     * Runs refreshCourier on the background scheduler, so the calling push branch continues at
     * once without waiting for the courier request.
     */
    private fun refreshCourierAsync() {
        RxSchedulers.background().scheduleDirect { refreshCourier() }
    }

    @Suppress("CheckResult")
    private fun refreshCourier() {
        // The result of isOnline is discarded. The call is made only for its side effect of
        // refreshing courier state, which is why the CheckResult warning is suppressed.
        courierProvider.isOnline()
    }


    /**
     * Handles one push end to end, in a fixed order. First it applies the authorization gate, then
     * the global subscription, then analytics, then the per-type branch, and finally the
     * action-push step. An early return or a thrown UnexpectedPushFormatException stops everything
     * after that point. For example, an unauthorized courier never reaches analytics.
     */
    fun onMessageReceived(context: Context, pushNotification: PushNotification) {
        Log.debug("NotificationService", "Received remote push message from server $pushNotification")

        val type = pushNotification.type

        val orderId = pushNotification.orderId

        // Takes the order name from the data map. When "order_name" is absent but orderId is
        // present, the name is built from orderNameFormat and the id. For example, orderId "42"
        // with no name gives that format filled with "42". If both are absent, orderName stays
        // null and the order branches throw.
        var orderName = pushNotification.data["order_name"] as String?
        if (orderName == null) {
            orderName = orderId?.let {
                strings.format(ResourceIds.orderNameFormat, orderId)
            }
        }

        // Выкидываем сообщения, если курьер не авторизован и тип уведомления не в списке разрешенных
        if (!courierProvider.isAuthorized() && !notificationTypes.contains(type)) {
            Log.info("Dismissing push message with type $type because user is not authorized")
            return
        }

        // The global handler sees every push that passes the authorization gate, before analytics.
        // Only the THROW_AWAY result stops default handling; any other result lets the push
        // continue.
        val isGloballySubscribed = globalPushHandler.processPush(pushNotification)

        // Обрабатываем глоабльную подписку
        if (isGloballySubscribed == GlobalPushHandlerContract.Action.THROW_AWAY) {
            Log.info("Skipping default push handling becasue it was handeled by subscription")
            return
        }

        // Логируем полученное пуш-уведомление
        pushNotification.analyticsData?.let { pushPayload ->
            val areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            Analytics.track(PushReceivedEvent(pushPayload, areNotificationsEnabled))
        }

        // Обрабатываем тип уведомления
        when (type) {

            // Push-уведомления на показ попапа с заказом
            NotificationType.COURIER_ON_DEMAND_ORDER_POPUP,
            NotificationType.COURIER_ON_DEMAND_ORDER_BATCH_POPUP,
            NotificationType.COURIER_DYNAMIC_PRICING_ORDER_POPUP -> {
                // All three popup types pass the raw data map as orderJson. They differ only in
                // list item type (ORDER or BATCH) and popup type (ON_DEMAND or DYNAMIC_PRICING).
                // For example, a dynamic-pricing push produces an ORDER item with DYNAMIC_PRICING.
                val pushNotificationEntity = pushNotification.data
                val popup = when (type) {
                    NotificationType.COURIER_ON_DEMAND_ORDER_POPUP ->
                        OnDemandPopup(
                            type = OrderListItemType.ORDER,
                            orderJson = pushNotificationEntity,
                            orderPopupType = OrderPopupType.ON_DEMAND
                        )
                    NotificationType.COURIER_ON_DEMAND_ORDER_BATCH_POPUP ->
                        OnDemandPopup(
                            type = OrderListItemType.BATCH,
                            orderJson = pushNotificationEntity,
                            orderPopupType = OrderPopupType.ON_DEMAND
                        )
                    NotificationType.COURIER_DYNAMIC_PRICING_ORDER_POPUP ->
                        OnDemandPopup(
                            type = OrderListItemType.ORDER,
                            orderJson = pushNotificationEntity,
                            orderPopupType = OrderPopupType.DYNAMIC_PRICING
                        )
                    else -> error("Invalid notification type: $type")
                }
                orderPopupHandler.showPopup(context, popup)
            }

            // Push-уведомления об изменении заказа
            NotificationType.CHANGE -> {
                // All three fields are validated before loadOrder, so a malformed CHANGE push
                // throws without refreshing anything.
                if (orderId == null) throw UnexpectedPushFormatException()
                if (orderName == null) throw UnexpectedPushFormatException()
                val state = pushNotification.data["state"] as String? ?: throw UnexpectedPushFormatException()
                loadOrder(orderId)

                // The state is matched case-insensitively. "Active" or "COMPLETED" pick their
                // message formats. Any other state gives null, so the order is still reloaded but
                // nothing is shown.
                val msg: String? = when {
                    state.equals("active", ignoreCase = true) -> {
                        strings.format(ResourceIds.orderActiveFormat, orderName)
                    }
                    state.equals("completed", ignoreCase = true) -> {
                        strings.format(ResourceIds.orderCompletedFormat, orderName)
                    }
                    else -> {
                        null
                    }
                }
                msg?.let {
                    modelHolder!!.showOrderNotification(
                        orderId, orderName,
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.orderChangeTitle),
                            msg = msg,
                            channel = AppNotificationChannel.ORDER_ASSIGNED,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Push-уведомления, требующие от курьера выполнить срочные действия со статусом заказа
            NotificationType.URGENT -> {
                // The urgent notification uses the order name itself as its text. The channel
                // comes from app config and from whether the current courier is blocked. When
                // there is no current courier, it is treated as not blocked.
                if (orderId == null) throw UnexpectedPushFormatException()
                if (orderName == null) throw UnexpectedPushFormatException()
                loadOrder(orderId)
                modelHolder!!.showOrderNotification(
                    orderId, orderName,
                    ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.urgentTitle),
                        msg = orderName,
                        channel = AppNotificationChannel.orderChannel(
                            appConfigProvider, courierProvider.currentCourier()?.isBlocked ?: false),
                        payload = pushNotification.analyticsData
                    )
                )
            }

            // Push-уведомления об имеющейся задолженности
            NotificationType.DEMAND -> {
                // The amount is kept as the raw string and inserted into debtMessageFormat without
                // any parsing. A push missing "amount" throws before the courier refresh is
                // scheduled.
                val amount = pushNotification.data["amount"] as String?
                    ?: throw UnexpectedPushFormatException()
                refreshCourierAsync()
                val msg = strings.format(ResourceIds.debtMessageFormat, amount)

                modelHolder!!.showProfileNotification(
                    target = ProfilePath.Root,
                    args = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.debtTitle),
                        msg = msg,
                        channel = AppNotificationChannel.DEBT_REMINDER,
                        payload = pushNotification.analyticsData
                    )
                )
            }

            // Push-уведомления об активности в переписке по заказу
            NotificationType.NEW_MESSAGES -> {
                // Both the id and the name are required even though the text comes from message. A
                // blank message still reloads the order but shows no notification.
                if (orderId == null) throw UnexpectedPushFormatException()
                if (orderName == null) throw UnexpectedPushFormatException()
                val msg = pushNotification.message
                loadOrder(orderId)

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showOrderNotification(
                        orderId, orderName,
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.orderChannel(
                                appConfigProvider, courierProvider.currentCourier()?.isBlocked ?: false),
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Push-уведомления об активности в реферральной программе
            NotificationType.REFERRAL_REGISTERED, NotificationType.REFERRAL_COMPLETE -> {
                refreshCourierAsync()

                // Both referral types share the title and open the promo codes section of the
                // profile. Only the message resource differs: REFERRAL_REGISTERED gets the
                // registered text, and any other referral type gets the complete text.
                val msg = if (type == NotificationType.REFERRAL_REGISTERED) {
                    strings.getString(ResourceIds.referralRegisteredMessage)
                } else {
                    strings.getString(ResourceIds.referralCompleteMessage)
                }
                modelHolder!!.showProfileNotification(
                    target = ProfilePath.PromoCodes,
                    args = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.referralTitle),
                        msg = msg,
                        channel = AppNotificationChannel.REFERRAL_PROGRAM,
                        payload = pushNotification.analyticsData
                    )
                )
            }

            // Push-уведомления о новых сообщениях в старом чате (устаревший функционал)
            NotificationType.PERSONAL_MESSAGE -> {
                // The id must be present as a String, and it is converted with toLong. A
                // non-numeric id makes toLong throw NumberFormatException, which, like the format
                // exception, leaves this method.
                val messageId =
                    pushNotification.data["message_id"] as String? ?: throw UnexpectedPushFormatException()
                val msg = pushNotification.message ?: throw UnexpectedPushFormatException()
                notificationsList.update()
                // The notification is stamped with the current time from the injected clock, not
                // with a time from the push.
                val notification = Notification(messageId.toLong(), msg, clock.now())
                val channel = AppNotificationChannel.SUPPORT_LEGACY
                // The legacy support channel is created explicitly before it is used, so the
                // notification has a channel to post to.
                channel.createChannel()
                modelHolder!!.showPersonalMessageNotification(
                    notification,
                    ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.personalMessageTitle),
                        msg = msg,
                        channel = channel,
                        payload = pushNotification.analyticsData
                    )
                )
            }

            // Push-уведомления об изменении статуса профиля
            NotificationType.REMINDER, NotificationType.PROFILE_CHANGE -> {
                // REMINDER and PROFILE_CHANGE always trigger a courier refresh. A notification is
                // shown only when the message has text.
                val msg = pushNotification.message
                refreshCourierAsync()

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showProfileNotification(
                        target = ProfilePath.Root,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.PROFILE_STATUS,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Сообщения с произвольным текстом
            // Если это сообщения в рамках заказа, ассоциируем с ним
            NotificationType.GENERAL -> {
                val msg = pushNotification.message
                // Action pushes are skipped here because the final step of onMessageReceived
                // handles them. With an orderId the notification is tied to that order; without
                // one it is a standalone notification.
                if (!pushNotification.isActionPush && !msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.SIGNIFICANT,
                        payload = pushNotification.analyticsData
                    )
                    if (orderId == null) {
                        modelHolder!!.showNotification(notificationArgs)
                    } else {
                        // In this branch the message text is passed in the second argument, where
                        // the CHANGE and URGENT branches pass the order name.
                        modelHolder!!.showOrderNotification(
                            orderId, msg,
                            notificationArgs
                        )
                    }
                }
            }

            // Push-уведомления о том, что курьеру необходимо начать исполнение маршрута в назначенной смене
            NotificationType.COURIER_ROUTE_NEED_START_EXECUTION -> {
                // This branch and the next differ only in isContract (false here, true there) and
                // in the channel. Both refresh the courier and the contracts whether or not a
                // message is present.
                refreshCourierAsync()
                contractProvider.refreshContracts()

                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showRouteNotification(
                        isContract = false,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.ORDER_NEED_START_EXECUTION,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Push-уведомления о необходимости выйти на смену
            NotificationType.CONTRACT_GO_ONLINE_TO_START_SHIFT -> {
                refreshCourierAsync()
                contractProvider.refreshContracts()

                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showRouteNotification(
                        isContract = true,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.CONTRACT_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Push-уведомления связанные с рейтингом
            NotificationType.COURIER_MAX_RATED -> {
                val msg = pushNotification.message
                // The app review provider is told about the maximum rating even when the push has
                // no text to display.
                appReviewProvider.onCourierMaxRated()

                if (!msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.RATING,
                        payload = pushNotification.analyticsData
                    )
                    if (orderId == null) {
                        modelHolder!!.showNotification(notificationArgs)
                    } else {
                        modelHolder!!.showOrderNotification(orderId, msg, notificationArgs)
                    }
                }
            }

            // Only the id is required here. Unlike CHANGE, the notification text is the server
            // message rather than a formatted state message.
            NotificationType.ORDER_CHANGE -> {
                if (orderId == null) throw UnexpectedPushFormatException()
                val msg = pushNotification.message
                loadOrder(orderId)

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showOrderNotification(
                        orderId, msg,
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.ORDER_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }

            // Автоматическая отправка девайс-логов
            NotificationType.SEND_APP_REPORT -> {
                // Starts an asynchronous upload of device logs. The push handling does not wait
                // for it. Success and failure are only logged, and the subscription is not kept
                // for disposal.
                reportProvider.sendReport("AutoReport From push notification")
                    .subscribe(
                        { logAutoReportSent() },
                        { Log.error("Failed to send autoreport", it) }
                    )
                    .ignoreDisposable()
            }
            NotificationType.APP_CONFIG_CHANGE -> {
                // Only triggers a refresh of the app config. Nothing is displayed.
                appConfigProvider.getAppConfig().refresh()
            }
            NotificationType.COURIER_ROUTE_CHANGED -> {
                contractProvider.refreshContracts()
            }
            NotificationType.CONTRACT_AVAILABILITY_CHANGED -> {
                val msg = pushNotification.message
                // The "available" flag decides the notification target. When true, it opens the
                // contract screen with no specific slot or contract. When false, it is a plain
                // notification.
                val available = pushNotification.data["available"].asBoolean()

                if (!msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.CONTRACT_CHANGES,
                        payload = pushNotification.analyticsData
                    )
                    if (available) {
                        modelHolder!!.showContractNotification(
                            timeSlotId = null,
                            contractId = null,
                            args = notificationArgs
                        )
                    } else {
                        modelHolder!!.showNotification(notificationArgs)
                    }
                }
            }
            NotificationType.CONTRACT_REMINDER -> {
                val msg = pushNotification.message
                // The time slot id, converted by asLong, is passed through so the contract
                // notification can point at that slot.
                val timeSlotId = pushNotification.data["time_slot_id"].asLong()

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showContractNotification(
                        timeSlotId = timeSlotId,
                        contractId = null,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.CONTRACT_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            NotificationType.CONTRACT_CONFIRMATION_REQUIRED -> {
                val msg = pushNotification.message
                // Unlike most branches, a missing or non-numeric contract_id does not throw.
                // toLongOrNull gives null and the branch shows nothing. For example, "abc" gives
                // null and "17" gives 17.
                val contractId =
                    (pushNotification.data["contract_id"] as String?)?.toLongOrNull()

                if (contractId != null && !msg.isNullOrBlank()) {
                    modelHolder!!.showContractNotification(
                        timeSlotId = null,
                        contractId = contractId,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.CONTRACT_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            NotificationType.COURIER_DISMISSED,
            NotificationType.COURIER_ORDER_CANCELED -> {
                // COURIER_DISMISSED and COURIER_ORDER_CANCELED both need an order id and a
                // message, while the title falls back through resolveTitle. The order and the list
                // are refreshed before the cancellation message is saved and then shown.
                if (orderId == null) throw UnexpectedPushFormatException()
                val title = resolveTitle(pushNotification)
                val msg = pushNotification.message ?: throw UnexpectedPushFormatException()
                loadOrder(orderId)
                refreshOrderList()

                val cancellationMessage = CancellationMessage.CancelledOrderMessage(orderId, title, msg)
                // The message is saved in the provider before the notification is posted, so it is
                // stored even if displaying it fails.
                cancellationMessageProvider.saveMessage(cancellationMessage)
                modelHolder!!.showCancellationNotification(
                    cancellationMessage,
                    ModelHolder.NotificationArgs(
                        title = title,
                        msg = msg,
                        channel = AppNotificationChannel.ORDER_ASSIGNED,
                        payload = pushNotification.analyticsData
                    )
                )
            }
            NotificationType.COURIER_REQUISITE_VERIFICATION_FAILED -> {
                val msg = pushNotification.message
                refreshCourierAsync()

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showRequisitesNotification(
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.PROFILE_STATUS,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            NotificationType.COD_PAYMENT_SUCCESS -> {
                if (orderId == null) throw UnexpectedPushFormatException()
                val msg = pushNotification.message
                loadOrder(orderId)

                if (!msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.ORDER_CHANGES,
                        payload = pushNotification.analyticsData
                    )
                    modelHolder!!.showOrderNotification(
                        orderId, msg,
                        notificationArgs
                    )
                }
            }
            // Payment failures are received but produce no refresh and no notification.
            NotificationType.COD_PAYMENT_FAIL -> {
            }
            NotificationType.ORDER_BATCH_COURIER_ASSIGNED,
            NotificationType.ORDER_BATCH_COMPLETED,
            NotificationType.ORDER_BATCH_NOTIFICATION -> {
                // For the three batch types, order_batch_id must parse as a Long or the push is
                // rejected. The order list is refreshed even when the message is blank.
                val batchId =
                    (pushNotification.data["order_batch_id"] as String?)?.toLongOrNull()
                        ?: throw UnexpectedPushFormatException()
                val msg = pushNotification.message
                refreshOrderList()

                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showOrderBatchNotification(
                        batchId, ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.ORDER_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            NotificationType.ORDER_BATCH_CANCELED,
            NotificationType.ORDER_BATCH_COURIER_DISMISSED -> {
                // This mirrors the single-order cancellation but is keyed by batch id. It builds a
                // CancelledOrderBatchMessage and does not reload any single order.
                val batchId =
                    (pushNotification.data["order_batch_id"] as String?)?.toLongOrNull()
                        ?: throw UnexpectedPushFormatException()
                val title = resolveTitle(pushNotification)
                val msg = pushNotification.message ?: throw UnexpectedPushFormatException()
                refreshOrderList()

                val cancellationMessage = CancellationMessage.CancelledOrderBatchMessage(batchId, title, msg)
                cancellationMessageProvider.saveMessage(cancellationMessage)
                modelHolder!!.showCancellationNotification(
                    cancellationMessage,
                    ModelHolder.NotificationArgs(
                        title = title,
                        msg = msg,
                        channel = AppNotificationChannel.ORDER_ASSIGNED,
                        payload = pushNotification.analyticsData
                    )
                )
            }
            // The list and contracts are refreshed first. Any text then shows as a route
            // notification with isContract false on the contract-changes channel.
            NotificationType.CONTRACT_BATCH_ORDERS_ADDED -> {
                refreshOrderList()
                contractProvider.refreshContracts()

                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.CONTRACT_CHANGES,
                        payload = pushNotification.analyticsData
                    )
                    modelHolder!!.showRouteNotification(
                        isContract = false, args = notificationArgs
                    )
                }
            }
            // This is display-only and triggers no data refresh.
            NotificationType.TIME_SLOT_CONTRACT_LONG_IDLE_CANCELATION_AVAILABLE -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showNotification(
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.CONTRACT_CHANGES,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // The server text is used both as the rating reason and as the notification body.
            NotificationType.COURIER_RATING_NOTIFICATION -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showRatingNotification(
                        reason = msg,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.RATING,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // Opens the wallet top-up screen inside the profile, on the debt reminder channel.
            NotificationType.COURIER_COMPLETED_CASH_ORDER_AND_HAS_ROYALTY_DEBT -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showProfileNotification(
                        target = ProfilePath.Wallet(WalletPath.TopUp),
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.DEBT_REMINDER,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // The message text is passed both as the payout message and as the notification body.
            NotificationType.COURIER_PAYOUT_TRANSACTION_CHANGED -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showPayoutNotification(
                        msg = msg,
                        args = ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.SIGNIFICANT,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // The out-of-zone state is updated with a ContractEntity that carries only the
            // message. This happens only when the message has text, and always before the route
            // notification is shown.
            NotificationType.CONTRACT_COURIER_LOCATION_OUT_OF_LOCAL_ZONE -> {
                refreshCourierAsync()
                contractProvider.refreshContracts()

                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    contractProvider.updateOutOfZoneState(
                        ContractEntity(
                            message = msg
                        )
                    )
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.SIGNIFICANT,
                        payload = pushNotification.analyticsData
                    )
                    modelHolder!!.showRouteNotification(
                        isContract = false, args = notificationArgs
                    )
                }
            }
            // Contracts are refreshed even when the message is blank.
            NotificationType.COURIER_QR_CODE_ORDER_ASSIGNMENT_FAILED -> {
                contractProvider.refreshContracts()

                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    val notificationArgs = ModelHolder.NotificationArgs(
                        title = strings.getString(ResourceIds.notificationTitle),
                        msg = msg,
                        channel = AppNotificationChannel.SIGNIFICANT,
                        payload = pushNotification.analyticsData
                    )
                    modelHolder!!.showRouteNotification(
                        isContract = false, args = notificationArgs
                    )
                }
            }
            // Only refreshes contracts. Nothing is displayed.
            NotificationType.COURIER_IN_STORE_ASSIGNMENT_STATUS_CHANGED -> {
                contractProvider.refreshContracts()
            }
            NotificationType.COURIER_REFERRAL_PROMO_CODE_USAGE -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showReferralPromoCodeNotification(
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.SIGNIFICANT,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // The verification state is refreshed only when a check is pending. The message is
            // shown either way. This type is allowed through the gate for couriers who are not
            // authorized.
            NotificationType.SECURITY_SELFIE_VERIFICATION_COMPLETE -> {
                if (accountSecurityProvider.isVerificationPending()) {
                    accountSecurityProvider.refreshVerificationState()
                }
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showNotification(
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.SIGNIFICANT,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            // The created and updated invite types share one notification path.
            NotificationType.COURIER_PARTNER_INVITE_CREATED,
            NotificationType.COURIER_PARTNER_INVITE_UPDATED -> {
                val msg = pushNotification.message
                if (!msg.isNullOrBlank()) {
                    modelHolder!!.showPartnerInviteNotification(
                        ModelHolder.NotificationArgs(
                            title = strings.getString(ResourceIds.notificationTitle),
                            msg = msg,
                            channel = AppNotificationChannel.SIGNIFICANT,
                            payload = pushNotification.analyticsData
                        )
                    )
                }
            }
            else -> {
            }
        }

        // The action step runs after the type branch for any action push, including types the when
        // ignores. Every data value is turned into a string before being handed to the action
        // handler, whose result is subscribed without handlers.
        if (pushNotification.isActionPush) {
            screenNotificationManager
                .handleAction(context, pushNotification.data.mapValues { it.value.toString() })
                .subscribe()
        }
    }
}
