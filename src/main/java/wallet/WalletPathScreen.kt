/*
 * A Cicerone screen whose createFragment ignores the given FragmentFactory and builds a
 * WalletFlowFragment for the stored path.
 */
package wallet

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.ui.profile.wallet.WalletPath
import com.zenberel.delivery.ui.profile.wallet.flow.view.WalletFlowFragment

/** The wallet's flow opened at [path]. */
class WalletPathScreen(private val path: WalletPath) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = WalletFlowFragment.create(path)
}
