/*
 * Lists each of the courier's balances as a row reading its type and plain amount, and a tap hands
 * that balance to the coordinator's openBalance. BalancePickerScreen only builds the fragment for
 * Cicerone navigation. The fragment reads the courier once, when its view is made, so a later
 * change to the balances shows only when the page is built again.
 */
package com.zenberel.delivery.ui.profile.wallet.balance_picker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentFactory
import app.resources.ResourceIds
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import com.zenberel.delivery.ui.profile.wallet.balance_picker.view.BalancePickerListener
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.model.courier.CourierProvider

/** The choice among the courier's balances. */
class BalancePickerScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = BalancePickerFragment()
}

/** The courier's balances, each opening its own page. */
class BalancePickerFragment : WalletPageFragment() {

    lateinit var courierProvider: CourierProvider
    lateinit var strings: StringResources

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.walletToolbar.title = strings.getString(R.string.wallet_balances)
        val listener = findCoordinator<BalancePickerListener>()
        // A missing courier or a null balances list gives no rows. toPlainString avoids exponent
        // notation, so BigDecimal("1E+3") reads 1000 rather than 1E+3.
        showRows(courierProvider.getCourier()?.balances.orEmpty().map { balance ->
            "${balance.type} ${balance.amount.toPlainString()}" to { listener.openBalance(balance) }
        })
    }
}
