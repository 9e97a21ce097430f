/*
 * Builds the two picker screens that the edit-order flow opens, an address selection and a time
 * interval picker, and each one hands its result back through the given callback.
 */
package com.zenberel.delivery.navigation

import java.util.Date
import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.shared.AddressSelectionMode
import ru.mibetec.ui.address_selection.AddressSelectionScreen
import ru.mibetec.ui.edit_order.EditOrderFactory
import ru.mibetec.ui.time_interval_picker.TimeIntervalPickerScreen

class EditOrderScreenFactory: EditOrderFactory {
    override fun createAddressSelectionScreen(
        title: String,
        emptyQueryHint: String,
        initialSelectionMode: AddressSelectionMode,
        initialAddress: String,
        onAddressSelected: (String, String?) -> Unit
    ): Screen {
        // onAddressSelected goes through unchanged as the fifth argument.
        return AddressSelectionScreen(
            title, emptyQueryHint, initialSelectionMode, initialAddress, onAddressSelected
        )
    }

    override fun createTimeIntervalPickerScreen(
        startDate: Date?,
        endDate: Date?,
        callback: (Date, Date?) -> Unit
    ): TimeIntervalPickerScreen {
        // Either date may be null, and both pass through as given.
        return TimeIntervalPickerScreen(startDate, endDate, callback)
    }
}
