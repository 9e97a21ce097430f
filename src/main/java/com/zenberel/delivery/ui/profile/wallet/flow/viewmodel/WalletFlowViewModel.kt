/*
 * Drives navigation for the wallet flow. On first attach it turns the initial path into a starting
 * stack of screens, with the balance screen always at the bottom, and replaces the router's chain
 * with that stack. After that it serves as the listener for the wallet's child screens, and each
 * callback pushes one screen onto the router. Top-up can come either from the native provider or
 * from a web view on the configured URL, and which one is used depends on provider availability
 * and config.
 */
package com.zenberel.delivery.ui.profile.wallet.flow.viewmodel

import com.borzodelivery.base.mvvm.ViewModel
import com.zenberel.delivery.model.balance.local.Balance
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.profile.wallet.balance_picker.view.BalancePickerListener
import com.zenberel.delivery.ui.profile.wallet.payout_details.viewmodel.PayoutDetailsListener
import com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel.PayoutHistoryListener
import com.zenberel.delivery.ui.profile.wallet.transactions.view.TransactionsListener
import com.zenberel.delivery.ui.profile.wallet.withdrawal.WithdrawalListener
import com.zenberel.delivery.ui.profile.wallet.vacs.VacsScreen
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.DebtInstructionsOpenedEvent
import ru.mibetec.model.analytics.events.PayoutHistoryEvents
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.PayoutTransaction
import ru.mibetec.model.withdraw.WithdrawProvider

class WalletFlowViewModel internal constructor(
    private val initialPath: String?,
    private val courierProvider: CourierProvider,
    private val appConfigProvider: AppConfigProvider,
    private val topUpBalanceProvider: TopUpProvider,
    private val withdrawProvider: WithdrawProvider,
    private val screenFactory: ScreenFactory,
    private val router: Router,
    private val strings: StringResources
) : ViewModel<WalletState, WalletFlowViewModel.Effect>(),
    TransactionsListener,
    BalancePickerListener,
    PayoutHistoryListener,
    PayoutDetailsListener,
    WithdrawalListener {
    /**
     * The state stays at its default; nothing in this class updates it.
     */
    override fun createInitialState() = WalletState()

    interface Effect {

    }

    /**
     * Null when the config has no top-up URL or the URL is blank; the config is read again on
     * every access.
     */
    private val baseUrl: String?
        get() = appConfigProvider.getConfig().topUpUrl?.takeIf { it.isNotBlank() }

    override fun onFirstAttach() {
        super.onFirstAttach()

        // Parses the raw argument into a WalletPath. The branches below only append screens, so a
        // path they do not act on leaves just the balance screen.
        var initialPath = WalletPath.fromLink(initialPath)
        // A balance screen with no specific balance always sits at the bottom, so going back from
        // a deep-linked screen returns to the wallet balance.
        var screens = mutableListOf<Screen>(
            screenFactory.createBalanceScreen(balance = null)
        )

        when (initialPath) {
            WalletPath.Root, WalletPath.Transactions -> {
                // The root balance screen is enough here
            }

            // The screen is reached from a link rather than a button, so the history screen is
            // given PUSH as its analytics source.
            WalletPath.PayoutHistory -> screens.add(
                screenFactory.createPayoutHistoryScreen(
                    PayoutHistoryEvents.Source.PUSH
                )
            )

            // Native top-up takes priority, and the configured URL in a web view is the fallback.
            // Example: if the provider is unavailable and topUpUrl is blank, the chain is just the
            // balance screen.
            WalletPath.TopUp -> {
                if (topUpBalanceProvider.isAvailable()) {
                    screens.add(screenFactory.createTopUpScreen())
                } else {
                    // baseUrl is already null for blank values, so this passes only when a usable
                    // URL is configured.
                    if (baseUrl.isNullOrBlank().not()) {
                        screens.add(
                            screenFactory.createWebViewScreen(
                                baseUrl!!,
                                title = strings.getString(ResourceIds.top_up_title),
                                errorMessage = strings.getString(ResourceIds.close_button_title)
                            )
                        )
                    }
                }
            }

            // The VACS screen is added only when the current courier carries VACS payment data;
            // with no courier or no data, the flow opens on the balance screen.
            WalletPath.Vacs -> {
                val paymentData = courierProvider.courier?.vacsPaymentData
                if (paymentData != null) {
                    screens.add(VacsScreen())
                }
            }

            // Withdrawal is skipped when the provider reports it unavailable, which leaves only
            // the balance screen.
            WalletPath.Withdraw -> {
                if (withdrawProvider.isWithdrawAvailable()) {
                    screens.add(screenFactory.createWithdrawalScreen())
                }
            }
        }

        // newRootChain clears the flow's stack and opens all listed screens at once, showing the
        // last one. For example, a PayoutHistory path yields balance, then history.
        router.newRootChain(*screens.toTypedArray())
    }

    /**
     * This and the callbacks below push one screen with navigateTo on top of the current stack, so
     * going back returns to the screen that made the call.
     */
    override fun openLink(link: String) {
        router.navigateTo(
            screenFactory.createLinkScreen(link)
        )
    }

    override fun openPayoutHistory() {
        router.navigateTo(
            screenFactory.createPayoutHistoryScreen(
                source = PayoutHistoryEvents.Source.BUTTON
            )
        )
    }

    override fun openWithdraw() {
        router.navigateTo(
            screenFactory.createWithdrawalScreen()
        )
    }

    override fun openPayoutDetails(payoutTransaction: PayoutTransaction) {
        router.navigateTo(
            screenFactory.createTransactionScreen(payoutTransaction)
        )
    }

    override fun openTransactionById(id: Long) {
        router.navigateTo(
            screenFactory.createOrderDetailsScreen(id)
        )
    }

    /**
     * Looks up the courier's balance whose type is "balance_points"; if several share that type,
     * the first match is used.
     */
    override fun openPointsBalance() {
        val pointsBalance = courierProvider.courier
            ?.balances
            ?.find { it.type == "balance_points" }

        router.navigateTo(
            screenFactory.createBalanceScreen(balance = pointsBalance!!)
        )
    }

    override fun openRoot() {
        router.navigateTo(
            screenFactory.createWalletHomeScreen()
        )
    }

    override fun openTopUp() {
        router.navigateTo(
            screenFactory.createTopUpScreen()
        )
    }

    override fun openSettingsSection(section: ProfileSettingsSection) {
        router.navigateTo(
            screenFactory.createEditSectionsScreen(section)
        )
    }

    override fun openVacs() {
        router.navigateTo(
            VacsScreen()
        )
    }

    override fun openBalance(balance: Balance) {
        router.navigateTo(
            screenFactory.createBalanceScreen(balance)
        )
    }

    /**
     * Unlike the TopUp path at first attach, this uses the URL from the caller rather than the
     * config. It also logs that debt instructions were opened from the wallet before navigating.
     */
    override fun openTopUpUrl(url: String) {
        Analytics.track(
            DebtInstructionsOpenedEvent(
                source = TopUpEvents.Source.WALLET
            )
        )

        router.navigateTo(
            screenFactory.createWebViewScreen(
                url = url,
                title = strings.getString(ResourceIds.top_up_title),
                errorMessage = strings.getString(ResourceIds.close_button_title)
            )
        )
    }
}
