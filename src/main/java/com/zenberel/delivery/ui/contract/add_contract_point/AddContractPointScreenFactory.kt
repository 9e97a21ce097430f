/*
 * Builds the flow's two screens: the address picker and, for the chosen address, the panel that
 * adds it.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import com.github.terrakok.cicerone.Screen
import gn.AddContractPointCoordinator
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.model.shared.AddressSelectionMode

/** The screens of the flow that adds a point to the contract's route. */
interface AddContractPointScreenFactory {
    /** The panel that adds [address] (at [location] when known), reporting to [coordinator]. */
    fun addContractPointScreen(address: String, location: GeoLocation?, coordinator: AddContractPointCoordinator): Screen

    /**
     * Opens the address picker with its title, consent text, starting mode and prefilled address.
     */
    fun addressSelectionScreen(title: String, consentText: String, initialSelectionMode: AddressSelectionMode, initialAddress: String): Screen
}
