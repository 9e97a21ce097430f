/*
 * Shows the courier's transfer details as two plain rows, the bank name and then the account
 * number, under the transfer-details title. VacsScreen only builds the fragment. The data is read
 * once from getCourier when the view is made and is not refreshed while the page stays open.
 */
package com.zenberel.delivery.ui.profile.wallet.vacs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.wallet.WalletPageFragment
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider

/** Where the courier transfers money to top the balance up: the bank and the account (VACS). */
class VacsScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = VacsFragment()
}

class VacsFragment : WalletPageFragment() {

    lateinit var courierProvider: CourierProvider
    lateinit var strings: StringResources

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.walletToolbar.title = strings.getString(R.string.wallet_vacs)
        // Without a courier or transfer details the page shows only its title.
        val data = courierProvider.getCourier()?.vacsPaymentData ?: return
        showRows(listOf(data.vacsBankName to null, data.vacsAccountNumber to null))
    }
}
