package ru.mibetec.base.utils

import android.location.Location

/** The distance from [from] to [to] over the Earth's surface, in metres. */
fun distanceBetween(from: Location, to: Location): Float = from.distanceTo(to)
