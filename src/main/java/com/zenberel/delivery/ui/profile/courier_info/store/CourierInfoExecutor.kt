/*
 * Carries out the profile root screen's actions for CourierInfoStore and reports back through
 * store messages. attach must come first: it sets the store that every action reads and writes,
 * and starts counting the courier's messages. dispose ends that subscription. Subclasses map each
 * action to a protected method in executeAction. Most actions only navigate, two go through the
 * coordinator, and refresh loads data step by step, with fallbacks.
 */
package com.zenberel.delivery.ui.profile.courier_info.store

import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.ui.profile.bonuses.view.BonusesScreen
import com.zenberel.delivery.model.announcement.AnnouncementSource
import com.zenberel.delivery.model.holiday.HolidayProvider
import com.zenberel.delivery.model.holiday.HolidayState
import com.zenberel.delivery.model.messages.notifications.NotificationsList
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore.Action
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoStore.Message
import errors.ApiErrorMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.await
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.bonus.BonusMessagesProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import templates.ApiTemplateFormatter

/**
 * The work behind the profile's root screen: loading the courier and its statistics, and opening
 * the screens its items lead to, inside the profile flow ([router]) or through the flow
 * ([coordinator]). Results go to the store as messages, with the counters: the courier's messages
 * ([notificationsList]), its unread announcements, its active orders and whether it is on holiday.
 */
abstract class CourierInfoExecutor(
    private val coordinator: CourierInfoCoordinator,
    private val courierProvider: CourierProvider,
    private val apiTemplateFormatter: ApiTemplateFormatter,
    private val courierStatisticsProvider: CourierStatisticsProvider,
    private val appConfigProvider: AppConfigProvider,
    private val bonusMessagesProvider: BonusMessagesProvider,
    private val screenFactory: CourierInfoScreenFactory,
    private val router: Router,
    private val strings: StringResources,
    private val notificationsList: NotificationsList,
    private val announcements: AnnouncementSource,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val holidayProvider: HolidayProvider,
) {
    /**
     * Set only by attach; any action run before that throws on this lateinit field.
     */
    private lateinit var store: CourierInfoStore
    private val subscriptions = CompositeDisposable()

    fun attach(store: CourierInfoStore) {
        this.store = store
        // Each emission of the messages list replaces the count with its size, delivered on the
        // main thread.
        subscriptions.add(notificationsList.observeNotifications().observeOn(AndroidSchedulers.mainThread())
            .subscribe { store.accept(Message.MessagesCounted(it.size)) })
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so an attach after this would
     * get no message counts.
     */
    fun dispose() = subscriptions.dispose()

    abstract suspend fun executeAction(action: Action)

    /** Shows the stored courier at once, then the one the server gives, with its statistics. */
    protected suspend fun refresh(action: Action.Refresh) {
        // The stored courier is shown before the network call, keeping the bonus count already in
        // the state.
        courierProvider.courier?.let { store.accept(Message.CourierChanged(it, store.state.bonusCount)) }
        store.accept(Message.LoadingStarted)
        try {
            courierProvider.refresh().await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed courier refresh ends the whole refresh here, leaving statistics and
            // counters as they were.
            store.accept(Message.LoadingFailed(ApiErrorMapper.map(e)))
            return
        }
        val courier = courierProvider.courier
        // With no courier after a successful refresh, statistics are reported as null and the
        // bonus count is not fetched.
        if (courier == null) {
            store.accept(Message.StatisticsLoaded(null))
        } else {
            val bonusCount = try {
                bonusMessagesProvider.count().await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed count keeps the previous one: with 3 bonuses in the state and a failed
                // call, 3 is sent again.
                store.state.bonusCount
            }
            store.accept(Message.CourierChanged(courier, bonusCount))
            store.accept(Message.StatisticsLoaded(courierStatisticsProvider.summary(courier)))
        }
        notificationsList.update()
        val activeOrders = try {
            orderListItemsProvider.refreshOrders().await().size
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed order refresh keeps the last active orders count.
            store.state.awaitingOrdersCount
        }
        // The unread announcements are awaited without a catch, so if that load fails the
        // exception leaves refresh and no counters are sent.
        store.accept(Message.CountersLoaded(
            holiday = holidayProvider.getHolidayState() != HolidayState.NONE,
            awaitingOrdersCount = activeOrders,
            notificationCount = announcements.loadUnreadAnnouncements().await().size,
        ))
    }

    protected fun openProfile(action: Action.OpenProfile) = router.navigateTo(screenFactory.createProfileEditorScreen())

    protected fun openBonuses(action: Action.OpenBonuses) = router.navigateTo(BonusesScreen())

    protected fun openStatistics(action: Action.OpenStatistics) = router.navigateTo(screenFactory.createStatisticsScreen())

    protected fun openWallet(action: Action.OpenWallet) = router.navigateTo(screenFactory.createWalletScreen())

    /** The selfie is the courier's face photo, a field of the profile. */
    protected fun openSelfie(action: Action.OpenSelfie) = router.navigateTo(screenFactory.createProfileEditorScreen())

    protected fun openPromo(action: Action.OpenPromo) = router.navigateTo(screenFactory.createPromoCodeScreen())

    protected fun openQuarantine(action: Action.OpenQuarantine) = router.navigateTo(screenFactory.createQuarantineScreen())

    /**
     * Rating info opens through the coordinator, not the router.
     */
    protected fun openRating(action: Action.OpenRating) = coordinator.openRatingInfo()

    /**
     * Like openProfile and openSelfie, this opens the profile editor.
     */
    protected fun openPhoto(action: Action.OpenPhoto) = router.navigateTo(screenFactory.createProfileEditorScreen())

    /**
     * Holidays and courier status both open the info screen.
     */
    protected fun openHolidays(action: Action.OpenHolidays) = router.navigateTo(screenFactory.createInfoScreen())

    protected fun openSupport(action: Action.OpenSupport) = router.navigateTo(screenFactory.createHelpScreen())

    /**
     * The stored courier's locale code is passed along, or null when no courier is stored.
     */
    protected fun openSettings(action: Action.OpenSettings) =
        coordinator.openSettings(courierProvider.courier?.entity?.localeCode)

    protected fun openDocuments(action: Action.OpenDocuments) = router.navigateTo(screenFactory.createAboutScreen())

    /**
     * The message screen is told whether the courier has any messages, using the count that attach
     * keeps up to date.
     */
    protected fun openMessages(action: Action.OpenMessages) =
        router.navigateTo(screenFactory.createNotificationBadgeScreen(store.state.messagesCount > 0))

    protected fun openCourierStatus(action: Action.OpenCourierStatus) = router.navigateTo(screenFactory.createInfoScreen())

    /**
     * Balance leads to the same wallet screen as openWallet.
     */
    protected fun openBalance(action: Action.OpenBalance) = router.navigateTo(screenFactory.createWalletScreen())

    /** The courier has read the notice: it closes. */
    protected fun openNotice(action: Action.OpenNotice) = store.accept(Message.NoticeClosed)
}
