/*
 * Answers the wallet flow's screen requests. Fragment screens are constructed directly from their
 * arguments, and the withdrawal screen is converted into a bottom-panel flow screen. The only held
 * state is the link factory, used for plain URLs, while the in-app web view is a separate activity
 * that also carries a title and an error message.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.balance.local.Balance
import com.zenberel.delivery.model.profile_settings.structure.ProfileSettingsSection
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.profile.wallet.balance_picker.BalancePickerScreen
import com.zenberel.delivery.ui.profile.wallet.flow.viewmodel.ScreenFactory
import com.zenberel.delivery.ui.profile.wallet.withdrawal.WithdrawalScreen
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.zenberel.delivery.ui.profile.wallet.payout_details.view.TransactionScreen
import com.zenberel.delivery.ui.profile.wallet.payout_history.view.PayoutHistoryScreen
import com.zenberel.delivery.ui.profile.wallet.transactions.view.BalanceScreen
import com.zenberel.delivery.ui.profile.wallet.transactions.view.WalletHomeScreen
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowScreen
import ru.mibetec.base.ui.trivial.toTrivialBottomPanelFlowScreen
import ru.mibetec.model.analytics.events.PayoutHistoryEvents
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.courier.local.PayoutTransaction

/**
 * Screen factory for the wallet flow. External links go through linkScreenFactory, while
 * activities are wrapped in ActivityScreen and built lazily from the launch context.
 */
class WalletNavigation(
    private val linkScreenFactory: LinkScreenFactory,
) : ScreenFactory {
    override fun createWalletHomeScreen(): WalletHomeScreen = WalletHomeScreen()

    /**
     * The caller supplies the section. The banned page instead searches the settings provider for
     * one.
     */
    override fun createEditSectionsScreen(section: ProfileSettingsSection): ActivityScreen =
        ActivityScreen {
            EditSectionsActivity.createIntent(
                it,
                section
            )
        }

    /**
     * Order ids arrive as Long, but the activity takes a String, so 42L becomes "42". The
     * transactions intent is used here, not the orders-list intent used from completed orders.
     */
    override fun createOrderDetailsScreen(orderId: Long): ActivityScreen = ActivityScreen {
        OrderDetailsActivity.getTransactionsIntent(it, orderId.toString())
    }

    override fun createPayoutHistoryScreen(source: PayoutHistoryEvents.Source): PayoutHistoryScreen =
        PayoutHistoryScreen(source)

    override fun createLinkScreen(url: String): Screen =
        linkScreenFactory.createUrlScreen(url)

    override fun createWebViewScreen(
        url: String,
        title: String,
        errorMessage: String
    ): ActivityScreen =
        ActivityScreen {
            WebViewActivity.createIntent(
                it,
                url,
                title,
                errorMessage
            )
        }

    /**
     * The named arguments pick the WALLET source, so top-ups started here can be told apart from
     * those started on the waiting page.
     */
    override fun createTopUpScreen(): ActivityScreen = ActivityScreen {
        TopUpBalanceActivity.createIntent(
            context = it,
            source = TopUpEvents.Source.WALLET
        )
    }

    override fun createTransactionScreen(payoutTransaction: PayoutTransaction): TransactionScreen =
        TransactionScreen(payoutTransaction)

    /**
     * balance may be null and reaches BalanceScreen unchanged.
     */
    override fun createBalanceScreen(balance: Balance?): BalanceScreen = BalanceScreen(balance)

    /**
     * toTrivialBottomPanelFlowScreen converts the withdrawal screen, so it is shown as a
     * bottom-panel flow rather than directly.
     */
    override fun createWithdrawalScreen(): TrivialBottomPanelFlowScreen =
        WithdrawalScreen().toTrivialBottomPanelFlowScreen()

    override fun createBalancePickerScreen(): BalancePickerScreen = BalancePickerScreen()
}
