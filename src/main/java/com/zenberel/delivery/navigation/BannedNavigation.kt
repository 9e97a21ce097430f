/*
 * Maps each destination the banned waiting page asks for onto a Cicerone screen. Destinations that
 * open an activity return an ActivityScreen whose lambda turns the context supplied at navigation
 * time into an intent, through a private helper or the activity's createIntent. The other
 * destinations are fragment or flow screens built directly. The only state is the settings
 * provider. It is read only when the documents or address intent is built, so those screens use
 * the sections present at launch rather than at creation.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import com.zenberel.delivery.model.profile_settings.items.ProfileSettingsFullNameField
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsPhotoField
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.profile.courier_info.view.CourierInfoScreen
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity
import com.zenberel.delivery.ui.unauthorized.UnauthorizedScreen
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.delivery.ui.waiting_page.banned.BannedNavigator
import com.zenberel.delivery.ui.waiting_page.banned.wrappers.CompletedOrdersFragmentFactory
import wallet.WalletPathScreen
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.courier.local.models.LogoutReason
import ru.mibetec.ui.courier.statistics.CourierStatisticsFragmentFactory

/**
 * Builds the screens reachable from the banned waiting page. Activities are wrapped in
 * ActivityScreen so their intents are built only once a context is available. The documents and
 * the address are sections of the profile's settings ([profileSettingsProvider]): the one of the
 * document photos, and the one of the courier's personal data.
 */
class BannedNavigation(private val profileSettingsProvider: ProfileSettingsProvider) :
    BannedNavigator {
    override fun createMainScreen() =
        ActivityScreen { openMainActivity(it) }

    override fun createStatisticsScreen(): Screen =
        CourierStatisticsFragmentFactory()

    override fun createCourierInfoScreen() =
        CourierInfoScreen(refreshCourier = true)

    /**
     * Opens the first settings section that has a photo field. Kotlin's first throws
     * NoSuchElementException when no section has one, and that throw happens inside the intent
     * lambda, at launch time.
     */
    override fun createDocumentsScreen() =
        ActivityScreen { EditSectionsActivity.createIntent(it, profileSettingsProvider.sections.first { section -> section.blocks.any { block -> block is ProfileSettingsPhotoField } }) }

    /**
     * Uses the same lookup as the documents screen, but matches on a full-name field instead.
     */
    override fun createAddressScreen() =
        ActivityScreen { EditSectionsActivity.createIntent(it, profileSettingsProvider.sections.first { section -> section.blocks.any { block -> block is ProfileSettingsFullNameField } }) }

    override fun createWalletRootScreen() =
        WalletPathScreen(WalletPath.Root)

    override fun createBannedWrapperScreen() =
        CompletedOrdersFragmentFactory()

    /**
     * The lambda captures the three strings and passes them to WebViewActivity unchanged.
     * openWebView takes the context last, while createIntent takes it first.
     */
    override fun createWebViewScreen(url: String, title: String, errorMessage: String) =
        ActivityScreen { openWebView(url, title, errorMessage, it) }

    /**
     * Passes the waiting-page source, so top-ups started here can be told apart from those started
     * in the wallet, which passes WALLET.
     */
    override fun createTopUpScreen() =
        ActivityScreen { openTopUpBalance(it) }

    override fun createLogoutScreen() =
        UnauthorizedScreen(logoutReason = LogoutReason.MANUAL_LOGOUT)

    private fun openMainActivity(context: Context) =
        MainActivity.create(context)

    private fun openTopUpBalance(context: Context) =
        TopUpBalanceActivity.createIntent(context, TopUpEvents.Source.WAITING_PAGE)

    private fun openWebView(url: String, title: String, errorMessage: String, context: Context) =
        WebViewActivity.createIntent(
            context,
            url,
            title,
            errorMessage,
        )
}
