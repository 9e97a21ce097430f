/*
 * Gives the address selection flow a Cicerone screen for editing an address, and passes all four
 * arguments straight through.
 */
package com.zenberel.delivery.navigation

import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.shared.AddressSelectionMode
import ru.mibetec.ui.address_selection.AddressSelectionFactory
import ru.mibetec.ui.address_selection.AddressSelectionScreen

class AddressSelectionScreenFactory: AddressSelectionFactory {
    override fun createAddressSelectionScreenForEdit(
        title: String,
        emptyQueryHint: String,
        initialSelectionMode: AddressSelectionMode,
        initialAddress: String
    ): Screen {
        // No selection callback is passed here, unlike the five-argument AddressSelectionScreen
        // that EditOrderScreenFactory builds.
        return AddressSelectionScreen(title, emptyQueryHint, initialSelectionMode, initialAddress)
    }
}
