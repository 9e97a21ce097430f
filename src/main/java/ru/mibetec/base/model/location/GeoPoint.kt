package ru.mibetec.base.model.location

/** A place on the map by latitude and longitude, in degrees. */
data class GeoPoint(val lat: Double, val lon: Double)
