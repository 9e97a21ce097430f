package ru.mibetec.base.model.location

/** The part of the map in view: latitudes from [south] to [north], longitudes from [west] to [east], in degrees. */
data class MapBounds(val south: Double, val west: Double, val north: Double, val east: Double)
