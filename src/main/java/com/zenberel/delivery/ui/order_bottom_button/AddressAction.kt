/*
 * Holds one delivery address of an order as a Serializable value, so a list of them can travel in
 * a fragment's argument Bundle. It can also build an Android Location from its stored coordinates.
 */
package com.zenberel.delivery.ui.order_bottom_button

import android.location.Location
import ru.mibetec.model.order.local.Point
import java.io.Serializable
import java.math.BigDecimal
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * All properties are read-only. An ArrayList of these is what AddressActionSelectDialogFragment
 * stores in its arguments and reads back through SerializableArgumentDelegate.
 */
class AddressAction(
    val orderId: String,
    val addressId: String,
    val timeOnAddress: String,
    val addressName: String,
    val addressPosition: String,
    val addressLatitude: Double,
    val addressLongitude: Double,
    val availableCheckInMethods: List<Point.CheckInMethod>,
    val isFirstAddress: Boolean,
    val isLastAddress: Boolean,
    val arriveBefore: Date?,
    val arrivalDate: Date?,
    val estimatedVisitedDatetime: Date?,
    val estimatedArrivalDateTime: Date?,
    val estimatedLateArrivalDatetime: Date?,
    val courierTravelDuration: Duration?,
    val departTimerStart: DateTime?,
    val departTimerEnd: DateTime?,
    val departPenaltyFee: BigDecimal,
    val startPaidWaitingDateTime: DateTime?,
    val freeWaitingMinutes: Int,
    val isContractOrder: Boolean,
    val sequence: Int,
    val isBigBasketCheckin: Boolean,
    val binLocation: String?
) :
    Serializable {

    fun getAddressLocation(): Location {
        // Builds a new Location on each call. The provider string is only a label, and no field
        // besides latitude and longitude is set.
        return Location("TMP").apply {
            latitude = addressLatitude
            longitude = addressLongitude
        }
    }
}
