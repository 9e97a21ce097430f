/*
 * Shows one balance as a header amount above rows of that balance's transactions, or the courier's
 * total when the argument is null. On every onStart it refreshes the courier to redraw the header
 * and queries the transactions of the balance's type. The main balance's page also gets its action
 * buttons, added once when the view is made and chosen from what the courier, the providers and
 * the config allow at that moment. Taps go to the flow through TransactionsListener, except the
 * points and transfer-details actions, which use BalancePickerListener.
 */
package com.zenberel.delivery.ui.profile.wallet.transactions.view

import android.os.Bundle
import android.view.View
import app.balance.BalanceApi
import app.resources.ResourceIds
import com.zenberel.delivery.R
import com.zenberel.delivery.model.balance.local.Balance
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import com.zenberel.delivery.ui.profile.wallet.balance_picker.view.BalancePickerListener
import com.zenberel.utils.argument
import java.math.BigDecimal
import points.PointsFormatProvider
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.withdraw.WithdrawProvider

/**
 * A balance of the courier and its transactions (GET balance-transactions): the main balance when
 * none is given. The main balance's page also leads to the points, the transfer details, the
 * payout, the top-up and the payouts made; a transaction of an order opens the order's ones.
 */
class BalanceFragment : WalletPageFragment() {

    lateinit var courierProvider: CourierProvider
    lateinit var appConfigProvider: AppConfigProvider
    lateinit var balanceApi: BalanceApi
    lateinit var topUpProvider: TopUpProvider
    lateinit var withdrawProvider: WithdrawProvider
    lateinit var currencyFormatter: CurrencyFormatUtils
    lateinit var strings: StringResources

    private val balance: Balance? by argument(ARG_BALANCE)

    private val listener by lazy { findCoordinator<TransactionsListener>() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.walletToolbar.title = strings.getString(ResourceIds.balanceScreenTitle)
        if (balance == null) addMainBalanceActions()
    }

    override fun onStart() {
        super.onStart()
        // The header is redrawn whether the refresh succeeds or fails, from whatever getCourier
        // returns afterwards. toSingleDefault turns the Completable into a Single that load can
        // take.
        load(courierProvider.refresh().toSingleDefault(Unit), { showHeader() }) { showHeader() }
        // Passes PAGE (20) and this balance's type, which is null on the main page. A missing
        // transactions list counts as empty.
        load(balanceApi.queryBalanceTransactions(balance?.type, PAGE, null, null, null, null).map { it.transactions.orEmpty() },
            { showError(strings.getString(R.string.genericError)) }) { transactions ->
            showError(null)
            // A row joins the parts that are present with spaces. For example, description "Tip",
            // amount "50" and a date give "Tip", the formatted 50 and the date. An amount that
            // does not parse is dropped rather than failing the row. An empty result still shows
            // one untappable row with the no-transactions text.
            showRows(transactions.map { transaction ->
                val line = listOfNotNull(transaction.description, transaction.amount?.toBigDecimalOrNull()?.let(::format), transaction.createdDate)
                    .joinToString(" ")
                line to transaction.orderId?.let { orderId -> { listener.openTransactionById(orderId) } }
            }.ifEmpty { listOf(strings.getString(R.string.wallet_no_transactions) to null) })
        }
    }

    private fun showHeader() {
        val courier = courierProvider.getCourier()
        // For a given balance, the courier's fresh amount of the same type wins, with the
        // argument's own amount as fallback. For example, an argument holding 10 while the
        // courier's balance of that type is now 12 shows 12. The main page uses balanceTotal, or
        // zero when there is no courier.
        val amount = balance?.let { shown -> courier?.balances?.find { it.type == shown.type }?.amount ?: shown.amount }
            ?: courier?.balanceTotal ?: BigDecimal.ZERO
        binding.walletHeader.text = format(amount)
    }

    /**
     * On the main page balance is null, so the amount there is always formatted as currency.
     */
    private fun format(amount: BigDecimal): String =
        if (balance?.type == POINTS) PointsFormatProvider(strings).format(amount) else currencyFormatter.formatAmount(amount)

    private fun addMainBalanceActions() {
        val courier = courierProvider.getCourier()
        val picker = findCoordinator<BalancePickerListener>()
        if (courier?.balances?.any { it.type == POINTS } == true) addAction(strings.getString(R.string.wallet_points)) { picker.openPointsBalance() }
        if (courier?.vacsPaymentData != null) addAction(strings.getString(R.string.wallet_vacs)) { picker.openVacs() }
        if (withdrawProvider.isWithdrawAvailable()) addAction(strings.getString(R.string.wallet_withdraw)) { listener.openWithdraw() }
        val topUpUrl = appConfigProvider.getConfig().topUpUrl?.takeIf { it.isNotBlank() }
        when {
            // The in-app top-up takes priority over the URL, so at most one top-up action is
            // added, and none when neither is available.
            topUpProvider.isAvailable() -> addAction(strings.getString(R.string.wallet_top_up)) { listener.openTopUp() }
            topUpUrl != null -> addAction(strings.getString(R.string.wallet_top_up)) { listener.openTopUpUrl(topUpUrl) }
        }
        addAction(strings.getString(R.string.wallet_payout_history)) { listener.openPayoutHistory() }
    }

    companion object {
        private const val ARG_BALANCE = "balance"
        private const val POINTS = "balance_points"
        private const val PAGE = 20

        fun newInstance(balance: Balance?) = BalanceFragment().withArgument(ARG_BALANCE, balance)
    }
}
