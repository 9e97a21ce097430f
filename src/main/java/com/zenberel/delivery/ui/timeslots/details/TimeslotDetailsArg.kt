/*
 * Parcelable argument of the details screen, where the companion builders decide which of the two
 * ids is set.
 */
package com.zenberel.delivery.ui.timeslots.details

import android.os.Parcelable
import contracts.ContractId
import kotlinx.parcelize.Parcelize
import ru.mibetec.model.shared.timeslots.TimeSlotId

/** What the details screen shows: a time slot (with the contract it is booked through, when known) or a booked contract. */
@Parcelize
data class TimeslotDetailsArg(val timeSlotId: TimeSlotId?, val contractId: ContractId?) : Parcelable {
    companion object {
        @JvmStatic
        fun forTimeslot(timeSlotId: TimeSlotId, contractId: ContractId?) = TimeslotDetailsArg(timeSlotId, contractId)

        /**
         * Leaves timeSlotId null, so the presenter looks the contract up among the courier's
         * booked slots instead of fetching a slot.
         */
        @JvmStatic
        fun forContract(contractId: ContractId) = TimeslotDetailsArg(null, contractId)

        /**
         * Same as forContract.
         */
        @JvmStatic
        fun create(contractId: ContractId) = forContract(contractId)
    }
}
