package ru.mibetec.map.base

import android.graphics.Bitmap
import android.graphics.PointF

/** A marker's picture; [anchor] is the point of it (fractions of its width and height) that sits on the place. */
class MarkerImage(val bitmap: Bitmap, val anchor: PointF)

/** A marker to put on the map at ([latitude], [longitude]). */
class MapMarker(val image: MarkerImage, val latitude: Double, val longitude: Double)
