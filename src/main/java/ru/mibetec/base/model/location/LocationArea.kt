package ru.mibetec.base.model.location

import android.location.Location

/** The part of the map within [radius] metres of [location], as seen at [zoom]. */
data class LocationArea(val location: Location, val radius: Double, val zoom: Float)
