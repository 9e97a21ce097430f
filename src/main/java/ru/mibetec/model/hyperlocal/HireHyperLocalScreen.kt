/*
 * Cicerone screen that opens the delivery-area input fragment, passing the possibly null
 * hyperlocal info straight into newInstance.
 */
package ru.mibetec.model.hyperlocal

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

class HireHyperLocalScreen(
    private val hireHyperLocalInfo: HireHyperLocalInfo?
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): InputDeliveryAreaFragment {
        return InputDeliveryAreaFragment.newInstance(hireHyperLocalInfo)
    }
}
