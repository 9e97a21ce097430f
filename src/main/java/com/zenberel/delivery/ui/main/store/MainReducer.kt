/*
 * Turns main-screen messages into a new MainModelState and a set of MainStore effects, mostly
 * through the updateState, updateWithEffects, withEffect and withEffects wrappers. The courier's
 * tab list and working-switch flags are derived state: buildCourierTabs and buildCourierFlags
 * recompute them whenever the courier or contract changes, and navigate reads availableTabs to
 * choose a destination tab. Every tab change goes through navigate, which moves the tab to the end
 * of the path history and emits SelectTab plus any nested-page effect. A ScreenReady effect from
 * buildScreenEvent is emitted once no start popup (popupOnStart) is pending. The working switch is
 * updated optimistically on click and settled later by the complete, cancelled, failed or stalled
 * messages.
 */
package com.zenberel.delivery.ui.main.store

import com.borzodelivery.base.tea.Reducer
import com.zenberel.delivery.model.messages.notifications.Notification
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.timeslots.TimeslotsPath
import org.joda.time.Duration
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.PromoPopupClickedOutsideEvent
import ru.mibetec.model.analytics.events.PromoPopupNegativeButtonClickedEvent
import ru.mibetec.model.analytics.events.PromoPopupPositiveButtonClickedEvent
import ru.mibetec.model.analytics.events.PromoPopupShownEvent
import ru.mibetec.model.courier.local.models.MainScreen
import ru.mibetec.model.order.local.Order

/**
 * Handlers read only their message and the passed state, but the promo-popup handlers also call
 * Analytics.track directly while reducing, rather than returning that work as an effect.
 */
internal abstract class MainReducer : Reducer<MainStore.Message, MainModelState, MainStore.Effect> {

    /**
     * A new non-null contract always hides the unblocking footer, while a null contract keeps the
     * current footer flag. Tabs and flags are rebuilt because mapEnabled depends on activeContract
     * for contract-route couriers.
     */
    fun onActiveContractUpdated(msg: MainStore.Message.ActiveContractUpdated, state: MainModelState) = updateState {
        val showFooterUnblocking = if (msg.contract == null) {
            state.isShowFooterUnblocking
        } else {
            false
        }
        return@updateState state
            .copy(
                activeContract = msg.contract,
                isShowFooterUnblocking = showFooterUnblocking
            )
            .buildCourierTabs()
            .buildCourierFlags()
    }

    /**
     * Only the first Order among the items is kept; other item types are ignored, and an empty
     * list clears loadedOrder.
     */
    fun onActiveItemsChanged(msg: MainStore.Message.ActiveItemsChanged, state: MainModelState) = updateWithEffects {
        val loadedOrder = msg.items
            .filterIsInstance<Order>()
            .firstOrNull()

        val newState = state
            .copy(loadedOrder = loadedOrder)

        val effects = mutableSetOf<MainStore.Effect>()

        // Auto-opening applies only to taxi-mode couriers, and isActiveOrderOpened makes it happen
        // at most once. Example: startTime 10:00:00.000 and msg.time 10:00:01.200 give 1200 ms, so
        // the order opens; at 10:00:02.000 the gap is 2000 ms and nothing opens.
        if (state.currentCourier?.isTaxiMode == true) {
            if (loadedOrder != null && !state.isActiveOrderOpened) {
                val currentTime = msg.time
                // With no startTime the wait is measured from the message time itself, so it is 0
                // ms and the order opens.
                val startedWaitingForOrderAt = state.startTime ?: currentTime
                val waitingForOrderMillis = Duration(startedWaitingForOrderAt, currentTime).millis
                // Open the order automatically only if it arrived within 1.5 s of the start time
                if (waitingForOrderMillis < 1500L) {
                    return@updateWithEffects newState
                        .copy(
                            isActiveOrderOpened = true
                        ) to setOf(MainStore.Effect.OpenOrder(loadedOrder.id))
                }
            }
        }

        // Reached when no auto-open happens; the set is still empty here, so only loadedOrder
        // changes.
        return@updateWithEffects newState to effects
    }

    fun onAnnouncementPointReached(msg: MainStore.Message.AnnouncementPointReached, state: MainModelState) = withEffect(state) {
        MainStore.Effect.ShowAnnouncement
    }

    /**
     * Dismissing a visible working hint takes priority over navigation. A path of size 0 or 1
     * exits the screen. Otherwise the last tab is popped, e.g. [TAKING, PROFILE] becomes [TAKING]
     * with SelectTab(TAKING).
     */
    fun onBackClicked(msg: MainStore.Message.BackClicked, state: MainModelState) = updateWithEffects {
        if (state.workingHint != null) {
            state.copy(workingHint = null) to emptySet()
        } else if (state.path.size <= 1) {
            state to setOf(MainStore.Effect.Exit)
        } else {
            val newPath = state.path.subList(0, state.path.size - 1)
            state.copy(
                currentPage = newPath.last(),
                path = newPath
            ) to setOf(MainStore.Effect.SelectTab(newPath.last()))
        }
    }

    /**
     * Permissions are requested in ScreenReady only when no start popup is showing; otherwise the
     * popup's close handler emits ScreenReady later.
     */
    fun onBonusesLoaded(msg: MainStore.Message.BonusesLoaded, state: MainModelState) = withEffects(state) {
        when (state.popupOnStart) {
            null -> setOf(state.buildScreenEvent(requestPermissions = true))
            else -> emptySet()
        }
    }

    fun onChatClicked(msg: MainStore.Message.ChatClicked, state: MainModelState) = withEffect(state) {
        MainStore.Effect.OpenChat
    }

    fun onClientConfigUpdated(msg: MainStore.Message.ClientConfigUpdated, state: MainModelState) = updateState {
        state.copy(clientConfig = msg.config)
    }

    /**
     * buildCourierTabs does not change currentPage, so the check below asks whether the page still
     * exists in the rebuilt tab list. If it does not, or no page is set yet, navigation falls back
     * to the root tab.
     */
    fun onCourierUpdated(msg: MainStore.Message.CourierUpdated, state: MainModelState) = updateWithEffects {
        val initial = state
            .copy(currentCourier = msg.courier)
            .buildCourierTabs()
            .buildCourierFlags()

        if (state.currentPage != null && initial.availableTabs.contains(state.currentPage)) {
            initial to emptySet()
        } else {
            navigate(MainPath.Root, initial, null)
        }
    }

    /**
     * Both footer flags follow the same availability value, so the loader is shown together with
     * the footer.
     */
    fun onHyperLocalFromFunnelAvailable(msg: MainStore.Message.HyperLocalFromFunnelAvailable, state: MainModelState) = updateState {
        state.copy(
            isShowFooterUnblocking = msg.isAvailable,
            isShowFooterUnblockingLoader = msg.isAvailable
        )
    }

    fun onNotificationPermissionDenied(msg: MainStore.Message.NotificationPermissionDenied, state: MainModelState) = withEffect(state) {
        MainStore.Effect.ShowNotificationPermissionDenied
    }

    fun onOnboardingClosed(msg: MainStore.Message.OnboardingClosed, state: MainModelState) = updateState {
        state.copy(onboarding = null)
    }

    fun onOnboardingDisplayed(msg: MainStore.Message.OnboardingDisplayed, state: MainModelState) = updateState {
        state.copy(onboarding = msg.onboarding)
    }

    /**
     * ShowOnboarding is emitted only while no onboarding is stored in state, so reaching the point
     * again during a displayed onboarding has no effect.
     */
    fun onOnboardingPointReached(msg: MainStore.Message.OnboardingPointReached, state: MainModelState) = withEffects(state) {
        val onboarding = state
            .onboarding

        if (onboarding == null) {
            setOf(MainStore.Effect.ShowOnboarding)
        } else {
            emptySet()
        }
    }

    /**
     * Tabs are rebuilt before navigating so availableTabs matches the current courier. The
     * message's notification is used only when the link resolves to a Notifications path.
     */
    fun onOpenLink(msg: MainStore.Message.OpenLink, state: MainModelState) = updateWithEffects {
        val path = MainPath.fromLink(msg.link)

        return@updateWithEffects navigate(path, state.buildCourierTabs(), msg.notification)
    }

    fun onOpenPath(msg: MainStore.Message.OpenPath, state: MainModelState) = updateWithEffects {
        navigate(msg.path, state.buildCourierTabs(), null)
    }

    /**
     * Clears the start popup as well, so ScreenReady is built from newState and carries a null
     * skippedLink.
     */
    fun onSkippedLinkAccepted(msg: MainStore.Message.SkippedLinkAccepted, state: MainModelState): Pair<MainModelState, Set<MainStore.Effect>> {
        val newState = state
            .copy(
                skippedLink = null,
                popupOnStart = null
            )

        return newState to setOf(
            MainStore.Effect.AcceptSkippedLink(msg.link),
            newState.buildScreenEvent(requestPermissions = false)
        )
    }

    /**
     * Only the first link is kept; an empty list sets skippedLink to null and emits nothing. The
     * link is shown immediately only when no start popup is pending, and a missing courier counts
     * as offline.
     */
    fun onSkippedLinksLoaded(msg: MainStore.Message.SkippedLinksLoaded, state: MainModelState): Pair<MainModelState, Set<MainStore.Effect>> {
        val newState = state
            .copy(
                skippedLink = msg.links.firstOrNull()
            )

        val effects = mutableSetOf<MainStore.Effect>()
        val skippedLink = newState.skippedLink
        if (skippedLink != null && newState.popupOnStart == null) {
            effects.add(
                MainStore.Effect.ShowSkippedLink(
                    skippedLink,
                    newState.currentCourier?.isOnline ?: false
                )
            )
        }

        return newState to effects
    }

    /**
     * Same state change as accepting: both the link and the start popup are cleared, and
     * ScreenReady follows without a permission request.
     */
    fun onSkippedLinkDeclined(msg: MainStore.Message.SkippedLinkDeclined, state: MainModelState): Pair<MainModelState, Set<MainStore.Effect>> {
        val newState = state
            .copy(
                skippedLink = null,
                popupOnStart = null
            )

        return newState to setOf(
            MainStore.Effect.DeclineSkippedLink(msg.link),
            newState.buildScreenEvent(requestPermissions = false)
        )
    }

    /**
     * Unlike accept and decline, dismissing leaves popupOnStart untouched and emits no
     * ScreenReady.
     */
    fun onSkippedLinkDismissed(msg: MainStore.Message.SkippedLinkDismissed, state: MainModelState): Pair<MainModelState, Set<MainStore.Effect>> {
        val newState = state
            .copy(skippedLink = null)

        val effects = setOf(MainStore.Effect.DismissSkippedLink(msg.link))

        return newState to effects
    }

    /**
     * A close message for a popup other than the current start popup is ignored. ScreenReady is
     * built from the old state, which differs from newState only in popupOnStart, a field
     * buildScreenEvent does not read.
     */
    fun onPopupClosed(msg: MainStore.Message.PopupClosed, state: MainModelState) = updateWithEffects {
        if (state.popupOnStart == msg.popup) {
            val newState = state
                .copy(
                    popupOnStart = null
                )

            val effects = setOf(
                state.buildScreenEvent(requestPermissions = false)
            )

            newState to effects
        } else {
            state to emptySet()
        }
    }

    /**
     * Recording the popup here makes the bonus and skipped-link handlers hold back their
     * ScreenReady and ShowSkippedLink effects.
     */
    fun onPopupDisplayed(msg: MainStore.Message.PopupDisplayed, state: MainModelState) = updateState {
        state.copy(
            popupOnStart = msg.popup
        )
    }

    /**
     * Both popup fields are cleared and ScreenReady is emitted even without an info popup. The
     * analytics event and the CompleteInfoPopup effect happen only when one existed; setOfNotNull
     * drops the null close effect.
     */
    fun onPromoPopupClickedOutside(msg: MainStore.Message.PromoPopupClickedOutside, state: MainModelState) = updateWithEffects {
        val newState = state
            .copy(
                infoPopupOnStart = null,
                popupOnStart = null
            )

        val requestPermissionsEffect = newState.buildScreenEvent(requestPermissions = false)

        val closePopupEffect = state
            .infoPopupOnStart
            ?.let { infoPopup ->
                Analytics.track(PromoPopupClickedOutsideEvent)
                return@let when (val source = infoPopup.source) {
                    is MainModelState.InfoPopup.Source.Promo -> {
                        MainStore.Effect.CompleteInfoPopup.Promo(source.id)
                    }
                    is MainModelState.InfoPopup.Source.Bonus -> {
                        MainStore.Effect.CompleteInfoPopup.Bonus(source.id)
                    }
                }
            }

        newState to setOfNotNull(closePopupEffect, requestPermissionsEffect)
    }

    /**
     * Unlike an outside click, a missing info popup here yields the cleared state with no effects
     * at all, not even ScreenReady.
     */
    fun onPromoPopupNegativeButtonClicked(msg: MainStore.Message.PromoPopupNegativeButtonClicked, state: MainModelState) = updateWithEffects {
        val newState = state
            .copy(
                infoPopupOnStart = null,
                popupOnStart = null
            )

        val infoPopup = state
            .infoPopupOnStart
            ?: return@updateWithEffects newState to emptySet()

        Analytics.track(PromoPopupNegativeButtonClickedEvent)
        val closePopupEffects = when (val source = infoPopup.source) {
            is MainModelState.InfoPopup.Source.Promo -> {
                setOf(MainStore.Effect.CompleteInfoPopup.Promo(source.id))
            }
            is MainModelState.InfoPopup.Source.Bonus -> {
                setOf(MainStore.Effect.CompleteInfoPopup.Bonus(source.id))
            }
        }

        return@updateWithEffects newState to closePopupEffects + newState.buildScreenEvent(requestPermissions = false)
    }

    /**
     * Navigates to the promo-codes profile page using the state's existing tabs without rebuilding
     * them. It then merges the navigation effects, the completion effect and ScreenReady. Without
     * an info popup, state and effects stay unchanged.
     */
    fun onPromoPopupPositiveButtonClicked(msg: MainStore.Message.PromoPopupPositiveButtonClicked, state: MainModelState) = updateWithEffects {
        state
            .infoPopupOnStart
            ?.let { infoPopup ->
                Analytics.track(PromoPopupPositiveButtonClickedEvent)

                navigate(MainPath.Profile(ProfilePath.PromoCodes), state, null).let { (navigatedState, effects) ->
                    val newState = navigatedState.copy(
                        infoPopupOnStart = null,
                        popupOnStart = null
                    )

                    val closePopupEffects = when (val source = infoPopup.source) {
                        is MainModelState.InfoPopup.Source.Promo -> {
                            setOf(MainStore.Effect.CompleteInfoPopup.Promo(source.id))
                        }
                        is MainModelState.InfoPopup.Source.Bonus -> {
                            setOf(MainStore.Effect.CompleteInfoPopup.Bonus(source.id))
                        }
                    }

                    newState to (effects + closePopupEffects) + newState.buildScreenEvent(requestPermissions = false)
                }
            }
            ?: (state to emptySet())
    }

    /**
     * The shown event is tracked when the popup becomes ready, not when it is drawn. INFO_POPUP
     * blocks ScreenReady until one of the promo handlers clears it.
     */
    fun onPromoPopupReady(msg: MainStore.Message.PromoPopupReady, state: MainModelState) = updateState {
        Analytics.track(PromoPopupShownEvent)

        state.copy(
            infoPopupOnStart = msg.popup,
            popupOnStart = MainModelState.PopupOnStart.INFO_POPUP
        )
    }

    fun onRatingChangedNotification(msg: MainStore.Message.RatingChangedNotification, state: MainModelState) = withEffect(state) {
        MainStore.Effect.ShowRatingChanged(msg.rating)
    }

    /**
     * Uses the current availableTabs as they are. The map path selects TAKING, TAXI_MODE_ORDERS or
     * CONTRACT_ROUTE, whichever is available first, and adds OpenOrdersPage with the map flag.
     */
    fun onRequestMapView(msg: MainStore.Message.RequestMapView, state: MainModelState) = updateWithEffects {
        navigate(
            requestedPath = MainPath.Orders.Available.Map,
            state = state,
            requestedNotification = null
        )
    }

    fun onServerConfigUpdated(msg: MainStore.Message.ServerConfigUpdated, state: MainModelState) = updateState {
        state.copy(serverConfig = msg.config)
    }

    /**
     * Copies all start data first, so tabs and flags below are derived from the started courier
     * and contract.
     */
    fun onStarted(msg: MainStore.Message.Started, state: MainModelState) = updateWithEffects {
        val newState = state
            .copy(
                currentCourier = msg.courier,
                activeContract = msg.contract,
                startTime = msg.time,
                serverConfig = msg.serverConfig,
                clientConfig = msg.clientConfig
            )

        val courierTabsInitialState = newState
            .buildCourierTabs()

        val courierTabsState = courierTabsInitialState
            .buildCourierFlags()

        val shouldRestorePath = msg.path

        // A restored path takes priority. Otherwise the root tab is chosen when no page is set or
        // the page is no longer allowed, and in the remaining case the current page is kept with
        // no effects.
        val (initialPage, initialEffects) = when {
            shouldRestorePath != null -> {
                navigate(shouldRestorePath, courierTabsState, msg.notification)
            }

            courierTabsState.currentPage == null || !courierTabsState.availableTabs.contains(courierTabsState.currentPage) -> {
                navigate(MainPath.Root, courierTabsState, msg.notification)
            }

            else -> {
                Pair(courierTabsState, emptySet<MainStore.Effect>())
            }
        }

        // The start loads are always requested. ScreenReady with a permission request is added
        // only when no start popup is pending at this point.
        val effects = initialEffects.toMutableSet().apply {
            add(MainStore.Effect.LoadStartData)
            add(MainStore.Effect.LoadStartPopups)
            if (initialPage.popupOnStart == null) {
                add(initialPage.buildScreenEvent(requestPermissions = true))
            }
        }

        return@updateWithEffects initialPage to effects
    }

    /**
     * Taps on a tab that is unavailable or already selected are ignored.
     */
    fun onTabClicked(msg: MainStore.Message.TabClicked, state: MainModelState) = updateWithEffects {
        if (state.availableTabs.contains(msg.tab) && state.currentPage != msg.tab) {
            navigate(MainPath.fromTab(msg.tab), state, null)
        } else {
            (state to emptySet())
        }
    }

    fun onUnreadMessagesCountUpdated(msg: MainStore.Message.UnreadMessagesCountUpdated, state: MainModelState) = updateState {
        val newState = state
            .copy(unreadMessagesCount = msg.count)

        return@updateState newState
    }

    fun onWaitingPageBecameRequired(msg: MainStore.Message.WaitingPageBecameRequired, state: MainModelState) = withEffect(state) {
        MainStore.Effect.OpenWaitingPage
    }

    /**
     * Cancelling reverts the requested value to availableNightMode, the courier's last known
     * isWorking, and clears the error.
     */
    fun onWorkingChangeCancelled(msg: MainStore.Message.WorkingChangeCancelled, state: MainModelState) = updateState {
        finishWorkingChange(state, state.courierFlags.availableNightMode)
    }

    /**
     * Takes the reported value even though availableNightMode stays as it was. If the two differ,
     * later WorkingClicked messages are ignored until a courier update brings isWorking in line.
     */
    fun onWorkingChangeComplete(msg: MainStore.Message.WorkingChangeComplete, state: MainModelState) = updateState {
        finishWorkingChange(state, msg.isEnabled)
    }

    /**
     * Failure reverts in the same way as cancellation.
     */
    fun onWorkingChangeFailed(msg: MainStore.Message.WorkingChangeFailed, state: MainModelState) = updateState {
        finishWorkingChange(state, state.courierFlags.availableNightMode)
    }

    /**
     * A stall only raises the error flag; the requested value stays pending until a courier update
     * or a finish message.
     */
    fun onWorkingChangeStalled(msg: MainStore.Message.WorkingChangeStalled, state: MainModelState) = updateState {
        val newCourierFlags = state
            .courierFlags
            .copy(errorNightMode = true)

        return@updateState state.copy(courierFlags = newCourierFlags)
    }

    /**
     * A click counts only when the switch is enabled and no change is in flight, which is true
     * when availableNightMode equals nightModeEnabled. Example: both true, so nightModeEnabled
     * becomes false and ChangeWorkingStatus(false) is emitted. A second click while that is
     * pending sees true != false and is ignored.
     */
    fun onWorkingClicked(msg: MainStore.Message.WorkingClicked, state: MainModelState) = updateWithEffects {
        if (state.courierFlags.mapEnabled && state.courierFlags.availableNightMode == state.courierFlags.nightModeEnabled) {
            val newNightModeEnabled = !state.courierFlags.availableNightMode

            val newCourierFlags = state
                .courierFlags
                .copy(
                    nightModeEnabled = newNightModeEnabled
                )

            val newState = state
                .copy(
                    courierFlags = newCourierFlags
                )

            newState to setOf(
                MainStore.Effect.ChangeWorkingStatus(newNightModeEnabled)
            )
        } else {
            state to emptySet()
        }
    }

    fun onWorkingHintDismissed(msg: MainStore.Message.WorkingHintDismissed, state: MainModelState) = updateState {
        val newState = state
            .copy(workingHint = null)

        return@updateState newState
    }

    /**
     * The hint appears only while the switch is enabled and the requested working state is off.
     */
    fun onWorkingHintRequested(msg: MainStore.Message.WorkingHintRequested, state: MainModelState) = updateState {
        if (state.courierFlags.mapEnabled && !state.courierFlags.nightModeEnabled) {
            state.copy(
                workingHint = MainModelState.WorkingHint
            )
        } else {
            state
        }
    }

    /**
     * availableTabs must be non-empty, or the availableTabs[0] fallback throws. buildCourierTabs
     * always adds PROFILE whenever a courier is present.
     */
    private fun navigate(
        requestedPath: MainPath,
        state: MainModelState,
        requestedNotification: Notification?
    ): Pair<MainModelState, Set<MainStore.Effect>> {
        val effects = mutableSetOf<MainStore.Effect>()

        // Page used for the root link and as the last fallback
        val defaultPage = when {
            // Example: a courier whose mainScreen is TIMESLOTS but who has no timeslots gets
            // TIMESLOTS rejected by takeIf, so the first available tab is used instead.
            state.availableTabs.contains(MainTab.CONTRACT_ROUTE) -> MainTab.CONTRACT_ROUTE
            state.availableTabs.contains(MainTab.TAXI_MODE_HOME) -> MainTab.TAXI_MODE_HOME
            state.currentCourier?.mainScreen == MainScreen.ORDERS_ENABLED -> MainTab.TAKING
            state.currentCourier?.mainScreen == MainScreen.TIMESLOTS -> MainTab.TIMESLOTS
            else -> MainTab.TAKING
        }.takeIf { state.availableTabs.contains(it) } ?: state.availableTabs[0]

        val currentPage = state.currentPage

        // A null requested page means no specific tab. Order paths try TAKING, TAXI_MODE_ORDERS
        // and CONTRACT_ROUTE in that order.
        val requestedPage = when (requestedPath) {
            MainPath.Root -> {
                defaultPage
            }
            MainPath.Orders.Root, MainPath.Orders.Available.List, MainPath.Orders.Available.Map, MainPath.Orders.Active, MainPath.Orders.Completed -> {
                when {
                    state.availableTabs.contains(MainTab.TAKING) -> {
                        MainTab.TAKING
                    }
                    state.availableTabs.contains(MainTab.TAXI_MODE_ORDERS) -> {
                        MainTab.TAXI_MODE_ORDERS
                    }
                    state.availableTabs.contains(MainTab.CONTRACT_ROUTE) -> {
                        MainTab.CONTRACT_ROUTE
                    }
                    else -> {
                        null
                    }
                }
            }
            MainPath.ContractRoute -> {
                MainTab.CONTRACT_ROUTE
            }
            is MainPath.Timeslots -> {
                MainTab.TIMESLOTS
            }
            // Chat has no tab of its own; it stays on the current tab and is opened by the
            // OpenChat effect below.
            MainPath.Chat -> {
                null
            }
            is MainPath.Notifications, is MainPath.Profile -> {
                MainTab.PROFILE
            }
            MainPath.TaxiModeHome -> {
                MainTab.TAXI_MODE_HOME
            }
        }

        // Destination priority is the requested tab if allowed, then the current tab if still
        // allowed, then the default. The nested effects below are chosen from requestedPath,
        // whichever tab wins here.
        val destinationPage = when {
            requestedPage != null && state.availableTabs
                .contains(requestedPage) -> requestedPage

            currentPage != null && state.availableTabs.contains(currentPage) -> currentPage
            else -> defaultPage
        }

        // switch tab if needed
        val newState = if (currentPage != destinationPage) {
            // Example: path [TAKING, PROFILE] with destination TAKING becomes [PROFILE, TAKING],
            // which onBackClicked later pops from the end.
            state.copy(
                currentPage = destinationPage,
                path = state.path.toggleLast(destinationPage)
            ).also {
                effects.add(MainStore.Effect.SelectTab(destinationPage))
            }
        } else {
            state
        }

        // open the nested path requested by the link
        when (requestedPath) {
            is MainPath.Profile -> {
                // The profile root only selects the tab; deeper profile pages are opened by effect
                // without a preselected notification.
                if (requestedPath.profilePath != ProfilePath.Root) {
                    effects.add(
                        MainStore.Effect.OpenProfilePath(
                            requestedPath.profilePath,
                            null
                        )
                    )
                }
            }
            is MainPath.Timeslots -> {
                if (requestedPath.timeslotsPath != TimeslotsPath.Root) {
                    effects.add(MainStore.Effect.OpenTimeslotsPath(requestedPath.timeslotsPath))
                }
            }
            is MainPath.Notifications -> {
                // Notifications always open, passing the link's notification, which may be null.
                effects.add(
                    MainStore.Effect.OpenProfilePath(
                        ProfilePath.Notifications,
                        requestedNotification
                    )
                )
            }
            is MainPath.Chat -> {
                effects.add(MainStore.Effect.OpenChat)
            }
            is MainPath.Orders.Available.List -> {
                effects.add(
                    MainStore.Effect.OpenOrdersPage(
                        OrderPage.AVAILABLE_ORDERS
                    )
                )
            }
            is MainPath.Orders.Available.Map -> {
                // Same page as the list path, with the extra true argument selecting the map
                // variant.
                effects.add(
                    MainStore.Effect.OpenOrdersPage(
                        OrderPage.AVAILABLE_ORDERS,
                        true
                    )
                )
            }
            is MainPath.Orders.Active -> {
                effects.add(
                    MainStore.Effect.OpenOrdersPage(
                        OrderPage.ACTIVE
                    )
                )
            }
            is MainPath.Orders.Completed -> {
                effects.add(
                    MainStore.Effect.OpenOrdersPage(
                        OrderPage.COMPLETED
                    )
                )
            }
            else -> {}
        }

        // Root, Orders.Root, ContractRoute and TaxiModeHome fall into the empty branch, so for
        // them at most a SelectTab effect is returned.
        return newState to effects
    }

    /**
     * Without a courier the state is returned as is. Tabs are ordered as the primary tab or tabs,
     * then TIMESLOTS, then PROFILE last; contract route wins over taxi mode. Example: a taxi
     * courier with timeslots gets [TAXI_MODE_HOME, TAXI_MODE_ORDERS, TIMESLOTS, PROFILE].
     */
    private fun MainModelState.buildCourierTabs(): MainModelState {
        val allowedTabs = mutableListOf<MainTab>()
        val courier = currentCourier ?: return this

        if (courier.isContractRoute) {
            allowedTabs.add(MainTab.CONTRACT_ROUTE)
        } else if (courier.isTaxiMode) {
            allowedTabs.add(MainTab.TAXI_MODE_HOME)
            allowedTabs.add(MainTab.TAXI_MODE_ORDERS)
        } else {
            allowedTabs.add(MainTab.TAKING)
        }

        if (courier.hasTimeslots) {
            allowedTabs.add(MainTab.TIMESLOTS)
        }

        allowedTabs.add(MainTab.PROFILE)

        val initialPath = path

        // Remap existing path to have only allowed tabs
        val allowedPath = initialPath.filter { it in allowedTabs }

        // The filtered path can become empty, which onBackClicked treats as an exit. currentPage
        // is not touched here, so callers check it against the new tabs.
        return copy(
            path = allowedPath,
            availableTabs = allowedTabs
        )
    }

    /**
     * availableNightMode mirrors courier.isWorking. A pending request (old available != old
     * enabled) is kept, otherwise the request follows the courier. The error clears once the
     * courier matches the request. Example: old flags false/true, courier now working, gives
     * true/true with no error.
     */
    private fun MainModelState.buildCourierFlags(): MainModelState {
        val courier = currentCourier ?: return this

        return copy(
            courierFlags = MainModelState.CourierFlags(
                mapEnabled = if (courier.isContractRoute && activeContract != null) {
                    activeContract!!.canChangeWorkingStatus
                } else {
                    !(courier.isTaxiMode || courier.isWorkingSwitchHidden)
                },
                availableNightMode = courier.isWorking,
                nightModeEnabled = if (courierFlags.availableNightMode == courierFlags.nightModeEnabled) {
                    courier.isWorking
                } else {
                    courierFlags.nightModeEnabled
                },
                errorNightMode = if (courier.isWorking == courierFlags.nightModeEnabled) {
                    false
                } else {
                    courierFlags.errorNightMode
                }
            )
        )
    }

    // Moves the tab to the end of the navigation history
    private fun List<MainTab>.toggleLast(item: MainTab): List<MainTab> {
        // Already last: the same list is returned. Otherwise every earlier copy is removed, so the
        // item appears once, e.g. [A, B, C] with A gives [B, C, A].
        if (lastOrNull() == item) return this

        return filter { it != item } + item
    }

    /**
     * Shared by the complete, cancelled and failed handlers: it settles the requested value and
     * always clears the stall error.
     */
    private fun finishWorkingChange(
        state: MainModelState,
        nightModeEnabled: Boolean
    ): MainModelState {
        return state
            .copy(
                courierFlags = state.courierFlags.copy(
                    nightModeEnabled = nightModeEnabled,
                    errorNightMode = false
                )
            )
    }

    /**
     * isInitial is false only on the PROFILE tab. The skipped link is passed through, and a
     * missing courier counts as offline.
     */
    private fun MainModelState.buildScreenEvent(requestPermissions: Boolean): MainStore.Effect.ScreenReady {
        val isInitial = currentPage != MainTab.PROFILE

        return MainStore.Effect.ScreenReady(
            requestPermissions,
            isInitial,
            skippedLink,
            currentCourier?.isOnline ?: false
        )
    }
}
