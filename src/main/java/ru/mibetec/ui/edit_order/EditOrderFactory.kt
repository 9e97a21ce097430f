/*
 * Declares how order editing obtains its two picker screens as Cicerone Screen objects for a
 * router to open. Each picker's choice comes back only through the callback given when the screen
 * is created.
 */
package ru.mibetec.ui.edit_order

import com.github.terrakok.cicerone.Screen
import ru.mibetec.model.shared.AddressSelectionMode
import java.util.Date

/** The screens the order editing opens: an address to choose, a time interval to pick. */
interface EditOrderFactory {
    fun createAddressSelectionScreen(
        title: String,
        emptyQueryHint: String,
        initialSelectionMode: AddressSelectionMode,
        initialAddress: String,
        onAddressSelected: (String, String?) -> Unit
    ): Screen

    fun createTimeIntervalPickerScreen(startDate: Date?, endDate: Date?, callback: (Date, Date?) -> Unit): Screen
}
