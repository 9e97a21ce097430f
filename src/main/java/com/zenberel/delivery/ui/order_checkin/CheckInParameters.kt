package com.zenberel.delivery.ui.order_checkin

import android.location.Location
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The point of an order the courier checks in at, with where the courier was when the check-in began. */
@Parcelize
class CheckInParameters(val orderId: String, val pointId: String, val location: Location?) : Parcelable
