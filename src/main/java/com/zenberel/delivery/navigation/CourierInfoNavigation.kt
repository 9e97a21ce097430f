/*
 * Answers the profile screen's navigation requests with concrete Cicerone screens. Every method
 * builds a new screen object on each call and keeps no state, so calls may come in any order. Link
 * requests go to the injected link factory, and wallet requests always start at the root path.
 * Both the settings request and the profile-editor request resolve to the same settings screen.
 */
package com.zenberel.delivery.navigation

import info.InfoScreen
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.ui.help.HelpScreen
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsFragmentFactory
import com.zenberel.delivery.ui.profile.courier_info.store.CourierInfoScreenFactory
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragmentFactory
import com.zenberel.delivery.ui.profile.quarantine.QuarantineScreen
import com.zenberel.delivery.ui.profile.settings.SettingsScreen
import wallet.WalletPathScreen
import com.zenberel.delivery.ui.about.AboutScreen
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragmentFactory
import notificationbadge.NotificationBadgeScreen
import com.zenberel.delivery.ui.profile.wallet.WalletPath

/**
 * Maps each profile-screen request to a concrete screen; links go through the injected LinkScreenFactory.
 * The profile editor is the profile's settings.
 */
class CourierInfoNavigation(
    private val profileSettingsProvider: ProfileSettingsProvider,
    private val linkScreenFactory: LinkScreenFactory
) : CourierInfoScreenFactory {
    /**
     * Profile links go through the shared LinkScreenFactory routing, so they are handled the same way as
     * URLs opened anywhere else.
     */
    override fun createLinkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }

    /**
     * The badge flag is passed to the screen unchanged; nothing here reads it.
     */
    override fun createNotificationBadgeScreen(hasBadge: Boolean): NotificationBadgeScreen {
        return NotificationBadgeScreen(hasBadge)
    }

    /**
     * Help is tagged with the PROFILE source so its events are told apart from help opened from
     * orders.
     */
    override fun createHelpScreen(): HelpScreen {
        return HelpScreen(HelpEvents.Source.PROFILE)
    }

    /**
     * Notification settings and promo codes are opened through fragment factories built with no
     * arguments.
     */
    override fun createNotificationSettingsScreen(): NotificationSettingsFragmentFactory {
        return NotificationSettingsFragmentFactory()
    }

    /**
     * "About" is the app's about page, the same screen the orders flow uses.
     */
    override fun createAboutScreen(): AboutScreen {
        return AboutScreen()
    }

    override fun createPromoCodeScreen(): PromoCodeFragmentFactory {
        return PromoCodeFragmentFactory()
    }

    override fun createQuarantineScreen(): QuarantineScreen {
        return QuarantineScreen()
    }

    override fun createInfoScreen(): InfoScreen {
        return InfoScreen()
    }

    override fun createSettingsScreen(): SettingsScreen {
        return SettingsScreen()
    }

    /**
     * Statistics use a fragment factory from the ru.mibetec UI package, not a screen class of this
     * app's package.
     */
    override fun createStatisticsScreen(): CourierStatisticsFragmentFactory {
        return CourierStatisticsFragmentFactory()
    }

    /**
     * Returns a fresh SettingsScreen, the same kind that createSettingsScreen returns, so editing
     * the profile and opening settings reach one destination.
     */
    override fun createProfileEditorScreen(): SettingsScreen {
        return SettingsScreen()
    }

    /**
     * Always opens the wallet at its root. App links choose their own wallet path in
     * AppLinkScreenFactory.
     */
    override fun createWalletScreen(): WalletPathScreen {
        return WalletPathScreen(WalletPath.Root)
    }
}
