package com.zenberel.delivery.ui.main.store

import com.borzodelivery.base.tea.Store
import com.zenberel.delivery.model.contract.ContractEvent
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.waiting_page.WaitingPageService
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.timeslots.TimeslotsPath
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.appconfig.client.local.RemoteConfig
import ru.mibetec.model.appconfig.server.local.ServerConfig
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.shared.order_list.OrderListItem
import time.DateTimeProvider

/**
 * The main screen's store: MainStoreReducer over [MainModelState], fed by [start] with the
 * courier, the contract, the configs and the active orders from the providers. The screen sends
 * its clicks with [accept], shows [observeViewStates] and runs the [observeEffects] it knows.
 */
class MainStore(
    private val courierProvider: CourierProvider,
    private val contractProvider: ContractProvider,
    private val appConfigProvider: AppConfigProvider,
    private val orderListItemsProvider: OrderListItemsProvider,
    private val clock: DateTimeProvider,
    /** The registered courier's waiting page; when it is required the store asks to open it. */
    private val waitingPage: WaitingPageService? = null,
) : Store<MainStore.Message, MainModelState, MainStore.Effect>(MainModelState(), MainStoreReducer) {

    /**
     * Starts the store at [path] (with the [notification] a push opened it with) and keeps it fed
     * until the returned subscription is disposed. LoadStartData is run here: it refreshes the
     * courier, the contract and the configs.
     */
    fun start(path: MainPath, notification: Notification? = null): Disposable {
        val subscriptions = CompositeDisposable()
        subscriptions.add(observeEffects().filter { it == Effect.LoadStartData }.subscribe { loadStartData() })
        subscriptions.add(observeEffects().ofType(Effect.ChangeWorkingStatus::class.java).subscribe(::changeWorkingStatus))
        accept(
            Message.Started(
                courier = courierProvider.currentCourier()?.let(MainModelState.Courier::from),
                contract = contractProvider.currentContract,
                time = clock.now(),
                serverConfig = appConfigProvider.serverConfig(),
                clientConfig = appConfigProvider.remoteConfig(),
                path = path,
                notification = notification,
            )
        )
        // The rating as the profile shows it; one that differs from the courier's before is told.
        var rating = courierProvider.currentCourier()?.let { it.ratingAverage ?: it.rating }
        subscriptions.add(courierProvider.courierChanges().subscribe { courier ->
            accept(Message.CourierUpdated(courier.value?.let(MainModelState.Courier::from)))
            val newRating = courier.value?.let { it.ratingAverage ?: it.rating } ?: return@subscribe
            if (rating != null && newRating != rating) accept(Message.RatingChangedNotification(newRating))
            rating = newRating
        })
        subscriptions.add(contractProvider.observeContract().skip(1).subscribe { event ->
            accept(Message.ActiveContractUpdated((event as? ContractEvent.ContractLoaded)?.contract))
        })
        subscriptions.add(configChanges(appConfigProvider.getAppConfig(), appConfigProvider::serverConfig).subscribe {
            accept(Message.ServerConfigUpdated(it))
        })
        subscriptions.add(configChanges(appConfigProvider.getUserConfig(), appConfigProvider::remoteConfig).subscribe {
            accept(Message.ClientConfigUpdated(it))
        })
        subscriptions.add(orderListItemsProvider.observeActiveOrders().subscribe { (_, items) ->
            accept(Message.ActiveItemsChanged(items, clock.now()))
        })
        waitingPage?.let { page ->
            subscriptions.add(page.observeState().filter { page.isActive() }.take(1).subscribe {
                accept(Message.WaitingPageBecameRequired)
            })
        }
        return subscriptions
    }

    /**
     * For the screen: [start]s at [path], then hands each view state, as [mapper] builds it, to
     * [render] and each effect to [onEffect], both on the main thread. Dispose it when the screen
     * goes.
     */
    fun bind(
        path: MainPath,
        mapper: MainViewStateMapper,
        render: (MainViewState) -> Unit,
        onEffect: (Effect) -> Unit,
    ): Disposable = CompositeDisposable(
        observeViewStates(mapper).observeOn(AndroidSchedulers.mainThread()).subscribe(render),
        observeEffects().observeOn(AndroidSchedulers.mainThread()).subscribe(onEffect),
        start(path),
    )

    private fun <T : Any> configChanges(
        resource: AppConfigProvider.StoredConfig<*, T>,
        current: () -> T,
    ): Observable<T> = resource.observeSnapshots().skip(1).map { current() }.distinctUntilChanged()

    private fun loadStartData() {
        courierProvider.refreshCourier()
        contractProvider.refreshContracts()
        appConfigProvider.getAppConfig().refresh()
        appConfigProvider.getUserConfig().refresh()
    }

    /** Asks the server to change the working status; the answer ends the change in the store. */
    private fun changeWorkingStatus(effect: Effect.ChangeWorkingStatus) {
        courierProvider.changeWorkingState(effect.isEnabled).subscribeOn(Schedulers.io()).subscribe(
            { courier -> accept(Message.WorkingChangeComplete(courier.entity.working)) },
            { accept(Message.WorkingChangeFailed) },
        )
    }

    sealed class Message {
        data class Started(
            val courier: MainModelState.Courier?,
            val contract: DetailedContract?,
            val time: DateTime,
            val serverConfig: ServerConfig?,
            val clientConfig: RemoteConfig?,
            /** Where the screen was opened; null or Root: the courier's default tab. */
            val path: MainPath?,
            val notification: Notification?,
        ) : Message()

        data class CourierUpdated(val courier: MainModelState.Courier?) : Message()
        data class ActiveContractUpdated(val contract: DetailedContract?) : Message()
        data class ServerConfigUpdated(val config: ServerConfig) : Message()
        data class ClientConfigUpdated(val config: RemoteConfig) : Message()
        data class ActiveItemsChanged(val items: List<OrderListItem>, val time: DateTime) : Message()
        data class UnreadMessagesCountUpdated(val count: Int) : Message()

        data class TabClicked(val tab: MainTab) : Message()
        object BackClicked : Message()
        object ChatClicked : Message()
        object RequestMapView : Message()
        data class OpenLink(val link: String?, val notification: Notification?) : Message()
        /** The screen was asked for [path] (MainActivity.openWithPath). */
        data class OpenPath(val path: MainPath) : Message()

        data class SkippedLinksLoaded(val links: List<String>) : Message()
        data class SkippedLinkAccepted(val link: String) : Message()
        data class SkippedLinkDeclined(val link: String) : Message()
        data class SkippedLinkDismissed(val link: String) : Message()

        data class PopupDisplayed(val popup: MainModelState.PopupOnStart) : Message()
        data class PopupClosed(val popup: MainModelState.PopupOnStart) : Message()
        object BonusesLoaded : Message()
        data class PromoPopupReady(val popup: MainModelState.InfoPopup) : Message()
        object PromoPopupPositiveButtonClicked : Message()
        object PromoPopupNegativeButtonClicked : Message()
        object PromoPopupClickedOutside : Message()

        object AnnouncementPointReached : Message()
        object OnboardingPointReached : Message()
        data class OnboardingDisplayed(val onboarding: Onboarding) : Message()
        object OnboardingClosed : Message()

        object WorkingClicked : Message()
        data class WorkingChangeComplete(val isEnabled: Boolean) : Message()
        object WorkingChangeCancelled : Message()
        object WorkingChangeFailed : Message()
        object WorkingChangeStalled : Message()
        object WorkingHintRequested : Message()
        object WorkingHintDismissed : Message()

        object WaitingPageBecameRequired : Message()
        data class HyperLocalFromFunnelAvailable(val isAvailable: Boolean) : Message()
        data class RatingChangedNotification(val rating: Double) : Message()
        object NotificationPermissionDenied : Message()
    }

    sealed class Effect {
        /** Start data: the courier, contract and configs refreshed ([start] runs it). */
        object LoadStartData : Effect()
        object LoadStartPopups : Effect()

        /** The screen is shown: ask for permissions if told to, offer the [skippedLink]. */
        data class ScreenReady(
            val requestPermissions: Boolean,
            val isInitial: Boolean,
            val skippedLink: String?,
            val isOnline: Boolean,
        ) : Effect()

        data class SelectTab(val tab: MainTab) : Effect()
        object Exit : Effect()
        data class OpenOrder(val orderId: String) : Effect()
        data class OpenOrdersPage(val page: OrderPage, val showMap: Boolean = false) : Effect()
        data class OpenProfilePath(val profilePath: ProfilePath, val notification: Notification?) : Effect()
        data class OpenTimeslotsPath(val timeslotsPath: TimeslotsPath) : Effect()
        object OpenChat : Effect()
        object OpenWaitingPage : Effect()
        object ShowAnnouncement : Effect()
        object ShowOnboarding : Effect()
        object ShowNotificationPermissionDenied : Effect()
        data class ShowRatingChanged(val rating: Double) : Effect()

        data class ShowSkippedLink(val link: String, val isOnline: Boolean) : Effect()
        data class AcceptSkippedLink(val link: String) : Effect()
        data class DeclineSkippedLink(val link: String) : Effect()
        data class DismissSkippedLink(val link: String) : Effect()

        sealed class CompleteInfoPopup : Effect() {
            data class Promo(val id: Long) : CompleteInfoPopup()
            data class Bonus(val id: Long) : CompleteInfoPopup()
        }

        data class ChangeWorkingStatus(val isEnabled: Boolean) : Effect()
    }
}
