/*
 * Library-neutral descriptions of what a map draws (markers with an image and anchor, and
 * polylines), plus a cache that renders each marker image once per key.
 */
package ru.mibetec.map.base

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.annotation.ColorInt
import com.google.android.gms.maps.model.LatLng

/** A marker's picture; [anchor] is the point of it (fractions of its size) that stands on the marker's place. */
class MarkerImage(val bitmap: Bitmap, val anchor: PointF)

/** A marker at [lat], [lon] drawn as [image]; a screen subclasses it to tell its markers apart when one is tapped. */
open class MapMarker(val image: MarkerImage, val lat: Double, val lon: Double)

/** A line through [points], [width] px wide, in [color]. */
class MapPolyline(val points: List<LatLng>, val width: Float, @ColorInt val color: Int)

/** Each key's picture, drawn by [render] the first time the key is asked for. */
class MarkerImageCache<K>(private val render: (K) -> MarkerImage) {
    /**
     * Nothing is ever evicted, so each distinct key keeps its bitmap for the cache's lifetime; the
     * map is not synchronized.
     */
    private val images = HashMap<K, MarkerImage>()

    fun get(key: K): MarkerImage = images.getOrPut(key) { render(key) }
}
