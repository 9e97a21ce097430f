/*
 * Makes the add-point panel fragment from the address and optional location it was built with.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.base.utils.GeoLocation

/** The panel that adds [address] (at [location] when known) to the route. */
class AddContractPointScreen(private val address: String, private val location: GeoLocation?) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory) = AddContractPointFragment.create(address, location)
}
