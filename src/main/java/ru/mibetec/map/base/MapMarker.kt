package ru.mibetec.map.base

import android.graphics.Bitmap
import android.graphics.PointF

/** A marker's picture; [anchor] is the point of it (fractions of its size) that stands on the marker's place. */
class MarkerImage(val bitmap: Bitmap, val anchor: PointF)

/** A marker at [lat], [lon] drawn as [image]. */
class MapMarker(val image: MarkerImage, val lat: Double, val lon: Double)
