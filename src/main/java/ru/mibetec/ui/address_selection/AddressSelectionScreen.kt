/*
 * Builds the address-selection fragment from the screen's arguments and passes the chooser's
 * callback on. The factory interface lets callers get such a screen for editing an address without
 * knowing the fragment.
 */
package ru.mibetec.ui.address_selection

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.shared.AddressSelectionMode

/** Choosing an address on the map or by search; the choice goes to the flow the screen is in (gn.AddContractPointFlowListener). */
class AddressSelectionScreen(
    private val title: String,
    private val emptyQueryHint: String,
    private val initialSelectionMode: AddressSelectionMode,
    private val initialAddress: String,
    private val onAddressSelected: ((String, String?) -> Unit)? = null,
) : FragmentScreen {
    /**
     * The callback is set as a plain property after newInstance, not placed in the fragment's
     * arguments with the other values.
     */
    override fun createFragment(factory: FragmentFactory) =
        SelectAddressFragment.newInstance(title, emptyQueryHint, initialSelectionMode, initialAddress)
            .also { it.onAddressSelected = onAddressSelected }
}

/** The address selection screens. */
interface AddressSelectionFactory {
    /** Choosing an address anew, [initialAddress] first. */
    fun createAddressSelectionScreenForEdit(
        title: String,
        emptyQueryHint: String,
        initialSelectionMode: AddressSelectionMode,
        initialAddress: String,
    ): Screen
}
