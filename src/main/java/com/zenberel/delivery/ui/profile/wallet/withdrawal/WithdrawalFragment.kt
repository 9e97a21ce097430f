/*
 * Lets the courier type an amount and request a payout. The header shows the courier's total
 * balance, the amount field is made visible, and a submit action checks the amount before calling
 * withdrawProvider. Success moves on to the payouts' list through WithdrawalListener, and failure
 * shows the generic error.
 */
package com.zenberel.delivery.ui.profile.wallet.withdrawal

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import java.math.BigDecimal
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.withdraw.WithdrawProvider

/**
 * The payout request: an amount above zero and up to the courier's balance; once the backend
 * takes it, the payouts' list shows it.
 */
class WithdrawalFragment : WalletPageFragment() {

    lateinit var courierProvider: CourierProvider
    lateinit var withdrawProvider: WithdrawProvider
    lateinit var currencyFormatter: CurrencyFormatUtils
    lateinit var strings: StringResources

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.walletToolbar.title = strings.getString(R.string.wallet_withdraw)
        binding.walletHeader.text = currencyFormatter.formatAmount(balance())
        binding.walletAmount.isVisible = true
        addAction(strings.getString(R.string.withdraw_submit)) { submit() }
    }

    /**
     * A missing courier counts as a zero balance, and then every amount fails the check.
     */
    private fun balance(): BigDecimal = courierProvider.getCourier()?.balanceTotal ?: BigDecimal.ZERO

    private fun submit() {
        val amount = binding.walletAmount.text.toString().toBigDecimalOrNull()
        // With a balance of 100, for example, "0" and "-5" fail on the sign, "100.01" exceeds the
        // balance, "abc" does not parse, and "100" passes. The balance is read again here rather
        // than taken from the header.
        if (amount == null || amount.signum() <= 0 || amount > balance()) {
            showError(strings.getString(R.string.withdraw_amount_invalid))
            return
        }
        showError(null)
        binding.walletProgress.isVisible = true
        // The subscription goes to addDisposable, and doFinally hides the progress whether the
        // request succeeds or fails.
        addDisposable(withdrawProvider.withdraw(amount)
            .applySchedulers()
            .doFinally { binding.walletProgress.isVisible = false }
            .subscribe(
                { findCoordinator<WithdrawalListener>().openPayoutHistory() },
                { showError(strings.getString(R.string.genericError)) }
            ))
    }
}
