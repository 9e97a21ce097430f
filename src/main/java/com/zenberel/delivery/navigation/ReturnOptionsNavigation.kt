/*
 * Builds the pickers that the return-options screen opens: address selection, a time interval and
 * a proof photo. Each picker forwards the caller's callback, so the result flows back to return
 * options.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.camera.wrapper.CameraWrapperFragmentFactory
import ru.mibetec.model.shared.AddressSelectionMode
import ru.mibetec.ui.address_selection.AddressSelectionScreen
import ru.mibetec.ui.camera.PhotoType
import ru.mibetec.ui.return_options.ReturnOptionsDataFactory
import ru.mibetec.ui.time_interval_picker.TimeIntervalPickerScreen
import java.util.Date

class ReturnOptionsNavigation : ReturnOptionsDataFactory {
    override fun createAddressSelector(
        title: String,
        emptyQueryHint: String,
        initialSelectionMode: AddressSelectionMode,
        initialAddress: String,
        onAddressSelected: (String, String?) -> Unit
    ): AddressSelectionScreen =
        AddressSelectionScreen(title, emptyQueryHint, initialSelectionMode, initialAddress, onAddressSelected)

    override fun createTimeSlotSelector(
        initialDate: Date?,
        maxDate: Date?,
        callback: (Date, Date?) -> Unit
    ): TimeIntervalPickerScreen =
        TimeIntervalPickerScreen(
            initialDate = initialDate,
            maxDate = maxDate,
            callback = callback
        )

    /**
     * The camera wrapper reports its result untyped, and the cast throws unless that result is a
     * non-null String. The photo type is always FAIL_DELIVERY_PROOF.
     */
    override fun createCourierSelector(onPhotoSelected: (String) -> Unit): CameraWrapperFragmentFactory =
        CameraWrapperFragmentFactory(PhotoType.FAIL_DELIVERY_PROOF) { onPhotoSelected(it as String) }

}
