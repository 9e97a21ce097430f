/*
 * Turns each courier-info store action into a call to the matching handler inherited from
 * CourierInfoExecutor. The constructor takes the screen's collaborators, such as the coordinator,
 * providers, router, strings and screen factory, and hands them all to the base class. This class
 * adds no state of its own, so whatever the handlers share lives in the base executor. The store
 * passes in one Action at a time, and executeAction suspends until the chosen handler returns.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore.Action
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.announcement.AnnouncementSource
import com.zenberel.delivery.model.holiday.HolidayProvider
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.bonus.BonusMessagesProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import templates.ApiTemplateFormatter

/**
 * Every dependency goes to the base constructor unchanged and in the same order. A parameter added
 * here must also be added to CourierInfoExecutor's parameter list at the same position.
 */
class CourierInfoActionExecutor(
    coordinator: CourierInfoCoordinator,
    courierProvider: CourierProvider,
    apiTemplateFormatter: ApiTemplateFormatter,
    courierStatisticsProvider: CourierStatisticsProvider,
    appConfigProvider: AppConfigProvider,
    bonusMessagesProvider: BonusMessagesProvider,
    screenFactory: CourierInfoScreenFactory,
    router: Router,
    strings: StringResources,
    notificationsList: NotificationsList,
    announcements: AnnouncementSource,
    orderListItemsProvider: OrderListItemsProvider,
    holidayProvider: HolidayProvider,
) : CourierInfoExecutor(
    coordinator,
    courierProvider,
    apiTemplateFormatter,
    courierStatisticsProvider,
    appConfigProvider,
    bonusMessagesProvider,
    screenFactory,
    router,
    strings,
    notificationsList,
    announcements,
    orderListItemsProvider,
    holidayProvider,
) {
    /**
     * Dispatches on the runtime subtype of the action, and each branch passes the narrowed action
     * to its handler. Because the handlers are awaited, the method returns only after that handler
     * has finished. An Action subtype without a branch here gets no handling from this method.
     */
    override suspend fun executeAction(action: Action) {
        when (action) {
            is Action.Refresh -> {
                // Refresh is the only branch that is not a navigation-style Open action, and it
                // goes to the inherited refresh handler.
                refresh(action)
            }
            is Action.OpenProfile -> {
                openProfile(action)
            }
            is Action.OpenBonuses -> {
                openBonuses(action)
            }
            is Action.OpenStatistics -> {
                openStatistics(action)
            }
            is Action.OpenWallet -> {
                openWallet(action)
            }
            is Action.OpenSelfie -> {
                openSelfie(action)
            }
            is Action.OpenPromo -> {
                openPromo(action)
            }
            is Action.OpenQuarantine -> {
                openQuarantine(action)
            }
            is Action.OpenRating -> {
                openRating(action)
            }
            is Action.OpenPhoto -> {
                openPhoto(action)
            }
            is Action.OpenHolidays -> {
                openHolidays(action)
            }
            is Action.OpenSupport -> {
                openSupport(action)
            }
            is Action.OpenSettings -> {
                openSettings(action)
            }
            is Action.OpenDocuments -> {
                openDocuments(action)
            }
            is Action.OpenMessages -> {
                openMessages(action)
            }
            is Action.OpenCourierStatus -> {
                openCourierStatus(action)
            }
            is Action.OpenBalance -> {
                openBalance(action)
            }
            is Action.OpenNotice -> {
                openNotice(action)
            }
        }
    }
}
