package ru.mibetec.map.base

import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng

/**
 * A map screen part that hides which map library draws it: the screen moves its camera and hears
 * when the camera starts moving and when it comes to rest (and where).
 */
abstract class BaseMapWrapperFragment : Fragment() {

    private var onStartedMoving: (() -> Unit)? = null
    private var onIdle: ((LatLng) -> Unit)? = null

    /** Whether the camera is moving now. */
    abstract val isCameraMoving: Boolean

    /** Where the camera points now. */
    abstract val currentLatLng: LatLng

    abstract fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animated: Boolean)

    /** Moves the camera, keeping its zoom. */
    abstract fun moveCamera(latitude: Double, longitude: Double, animated: Boolean)

    /** Keeps [horizontal] pixels free at the sides and [bottom] at the bottom: the camera's target is the centre of the rest. */
    abstract fun updatePadding(horizontal: Int, bottom: Int)

    /** Puts [marker] on the map. */
    abstract fun addMarker(marker: MapMarker)

    /** Moves the camera so that all [points] show, [padding] px from the map's edges. */
    abstract fun moveCameraToBounds(points: List<LatLng>, padding: Int, animated: Boolean)

    /** Shows (or hides) where the device is on the map. */
    abstract fun setMyLocationEnabled(enabled: Boolean)

    fun onCameraStartedMoving(listener: () -> Unit) {
        onStartedMoving = listener
    }

    fun onCameraIdle(listener: (LatLng) -> Unit) {
        onIdle = listener
    }

    protected fun notifyCameraStartedMoving() {
        onStartedMoving?.invoke()
    }

    protected fun notifyCameraIdle(target: LatLng) {
        onIdle?.invoke(target)
    }
}
