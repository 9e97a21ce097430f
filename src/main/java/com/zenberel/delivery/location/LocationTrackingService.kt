package com.zenberel.delivery.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenberel.delivery.R
import ru.mibetec.base.logging.Log

/**
 * The foreground service that keeps the courier's location tracked while the app is in the
 * background. [LocationTrackingManager] starts it with [ACTION_START_TRACKING], binds to it and
 * talks to it through a [Messenger]: [MSG_STOP] stops it, [MSG_CHECK] makes it check that it is
 * still in the foreground and receiving locations.
 */
class LocationTrackingService : Service() {

    private val messenger by lazy {
        Messenger(Handler(Looper.getMainLooper()) { message -> handleMessage(message) })
    }
    private var isTracking = false

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            lastLocation = location
            Log.d(TAG, "Location ${location.latitude}, ${location.longitude} (${location.provider})")
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

        override fun onProviderEnabled(provider: String) = Unit

        override fun onProviderDisabled(provider: String) = Unit
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_START_TRACKING) {
            startTracking()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        stopLocationUpdates()
        super.onDestroy()
    }

    private fun handleMessage(message: Message): Boolean = when (message.what) {
        MSG_STOP -> {
            Log.d(TAG, "Stop command received")
            stopLocationUpdates()
            @Suppress("DEPRECATION")
            stopForeground(true)
            stopSelf()
            true
        }
        MSG_CHECK -> {
            Log.d(TAG, "Check command received, tracking = $isTracking")
            // Startup or a lost permission may have left the service without updates.
            startTracking()
            true
        }
        else -> false
    }

    private fun startTracking() {
        startForeground(NOTIFICATION_ID, createNotification())
        if (!isTracking) {
            isTracking = requestLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates(): Boolean {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) {
            Log.w(TAG, "No location permission, updates not requested")
            return false
        }
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.allProviders.contains(it) && manager.isProviderEnabled(it) }
        providers.forEach { provider ->
            manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, UPDATE_DISTANCE_METERS, locationListener, Looper.getMainLooper())
        }
        return providers.isNotEmpty()
    }

    private fun stopLocationUpdates() {
        if (!isTracking) return
        isTracking = false
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
    }

    private fun createNotification() = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.location_tracking_channel_name),
                NotificationManager.IMPORTANCE_LOW,
            )
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.location_tracking_notification_title))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    companion object {
        private const val TAG = "LocationTrackingService"
        const val ACTION_START_TRACKING = "LOCATION_SERVICE_START_TRACKING"
        const val MSG_STOP = 1063
        const val MSG_CHECK = 1064
        private const val NOTIFICATION_ID = 1062
        private const val CHANNEL_ID = "location_tracking"
        private const val UPDATE_INTERVAL_MILLIS = 30_000L
        private const val UPDATE_DISTANCE_METERS = 20f

        /** The last location the service received in this process, null before the first. */
        @Volatile
        @JvmStatic
        var lastLocation: Location? = null
            private set
    }
}
