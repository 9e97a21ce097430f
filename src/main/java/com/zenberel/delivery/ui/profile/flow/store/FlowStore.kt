/*
 * Drives the profile tab's navigation stack from Navigate commands. The reducer turns the link
 * into a ProfilePath, and dispatch then rebuilds the stack through the Cicerone router as the root
 * screen plus at most one screen on top. Coordinator calls from inner screens are delegated to
 * ProfileCoordinator, which pushes on the same router. The constructor dispatches the initial path
 * at once, so the stack exists as soon as the store does.
 */
package com.zenberel.delivery.ui.profile.flow.store

import com.borzodelivery.base.tea.Reducer
import com.borzodelivery.base.tea.Store
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.model.messages.notifications.Notification
import notificationbadge.NotificationBadgeScreen
import com.zenberel.delivery.ui.profile.ProfilePath
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoCoordinator
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowScreenFactory

/**
 * The profile tab's flow: the courier's profile at its root and, on top of it, the place a link
 * asks for ([Command.Navigate], e.g. `…/wallet/…` or `…/promo-codes`). It opens the screens its
 * inner screens ask for ([CourierInfoCoordinator]) in the flow's own container ([router]).
 */
class FlowStore(
    private val screens: ProfileFlowScreenFactory,
    private val router: Router,
    initialPath: String?,
    notification: Notification?,
) : Store<FlowStore.Command, FlowStore.State, FlowStore.Effect>(State(), FlowReducer),
    CourierInfoCoordinator by ProfileCoordinator(screens, router) {

    sealed class Command {
        /** Opens the profile's place named by the link [path] (null: the root). */
        data class Navigate(val path: String?, val notification: Notification?) : Command()
    }

    /** The place the flow shows; null before the first one is opened. */
    data class State(val path: ProfilePath? = null)

    /** What the flow asks of its fragment; nothing so far. */
    sealed class Effect

    init {
        dispatch(Command.Navigate(initialPath, notification))
    }

    fun dispatch(command: Command) {
        // Read before accept, so rootShown tells whether any place was opened before this command.
        // The first Navigate, from init, always sees the default null and builds the stack anew.
        val opened = state.path
        accept(command)
        when (command) {
            is Command.Navigate -> open(state.path ?: ProfilePath.Root, command.notification, rootShown = opened != null)
        }
    }

    private fun open(path: ProfilePath, notification: Notification?, rootShown: Boolean) {
        // With a root already on the stack, backTo(null) drops everything above it; otherwise
        // newRootScreen clears the chain and starts it with the courier info screen. Either way
        // the target is then pushed onto a bare root.
        if (rootShown) router.backTo(null) else router.newRootScreen(screens.courierInfoScreen())
        when (path) {
            ProfilePath.Root -> Unit
            ProfilePath.PromoCodes -> router.navigateTo(screens.promoCodeScreen())
            // Without a notification this falls back to the badge screen with no badge.
            ProfilePath.Notifications -> router.navigateTo(notification?.let(screens::notificationScreen) ?: NotificationBadgeScreen(false))
            is ProfilePath.Wallet -> router.navigateTo(screens.walletScreen(path.walletPath))
        }
    }

    companion object {
        /** The store of [fragment]'s flow, opened at the path and notification it was made with. */
        @JvmStatic
        fun create(fragment: ProfileFlowFragment, screens: ProfileFlowScreenFactory) =
            FlowStore(screens, fragment.innerNavigation.router, fragment.initialPath, fragment.notification)
    }
}

/** Opens what the profile's screens ask for ([CourierInfoCoordinator]) with [router], in whichever flow holds them. */
class ProfileCoordinator(private val screens: ProfileFlowScreenFactory, private val router: Router) : CourierInfoCoordinator {
    override fun openSettings(currentLocale: String?) = router.navigateTo(screens.settingsScreen(currentLocale))

    override fun openRatingInfo() = router.navigateTo(screens.ratingInfoScreen())

    override fun openVehicle() = router.navigateTo(screens.vehicleScreen())
}

private object FlowReducer : Reducer<FlowStore.Command, FlowStore.State, FlowStore.Effect> {
    /**
     * Stores whatever fromLink gives; a null result makes dispatch open Root.
     */
    override fun reduce(msg: FlowStore.Command, state: FlowStore.State) = updateState {
        when (msg) {
            is FlowStore.Command.Navigate -> state.copy(path = ProfilePath.fromLink(msg.path))
        }
    }
}
