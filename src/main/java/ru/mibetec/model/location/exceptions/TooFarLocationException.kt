package ru.mibetec.model.location.exceptions

import android.location.Location

/** The courier's [location] is [distance] metres from the target, more than check-in allows. */
class TooFarLocationException(
    val location: Location,
    val distance: Double,
) : Exception("Location is $distance m from the target")
