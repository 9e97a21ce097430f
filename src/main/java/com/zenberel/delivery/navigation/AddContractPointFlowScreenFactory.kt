/*
 * Supplies the add-contract-point flow with two screens: the point form, shown as a bottom panel,
 * and the address picker.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointScreen
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointScreenFactory
import gn.AddContractPointCoordinator
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowScreen
import ru.mibetec.base.ui.trivial.toTrivialBottomPanelFlowScreen
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.model.shared.AddressSelectionMode
import ru.mibetec.ui.address_selection.AddressSelectionScreen

class AddContractPointFlowScreenFactory : AddContractPointScreenFactory {
    override fun addContractPointScreen(address: String, location: GeoLocation?, coordinator: AddContractPointCoordinator): TrivialBottomPanelFlowScreen {
        // The form is wrapped as a bottom-panel flow screen whose dismissal calls the
        // coordinator's onDialogDismissed, so closing the panel is reported back to the flow.
        // location may be null and is passed through.
        return AddContractPointScreen(address, location).toTrivialBottomPanelFlowScreen(coordinator::onDialogDismissed)
    }

    /**
     * The expression body forwards all four arguments to AddressSelectionScreen in the same order.
     */
    override fun addressSelectionScreen(title: String, emptyQueryHint: String, initialSelectionMode: AddressSelectionMode, initialAddress: String) =
        AddressSelectionScreen(title, emptyQueryHint, initialSelectionMode, initialAddress)
}
