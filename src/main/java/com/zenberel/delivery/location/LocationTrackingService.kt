package com.zenberel.delivery.location

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.core.app.NotificationCompat
import com.zenberel.delivery.R
import com.zenberel.delivery.location.geofence.GeofenceController
import dagger.android.AndroidInjection
import ru.mibetec.base.logging.Log
import ru.mibetec.model.location.LocationListener
import ru.mibetec.model.location.LocationTrackingProvider

/**
 * The foreground service that keeps the courier's location tracked while the app is in the
 * background. [LocationTrackingManager] starts it with [ACTION_START_TRACKING], binds to it and
 * talks to it through a [Messenger]: [MSG_STOP] stops it, [MSG_CHECK] makes it check that it is
 * still in the foreground and receiving locations. While it runs, the app's locator
 * ([LocationTrackingProvider]) is tracking, each fix is queued for the backend as a courier
 * activity event, and the geofences of the active orders and the contract are kept registered.
 */
class LocationTrackingService : Service() {

    lateinit var locationTrackingProvider: LocationTrackingProvider
    lateinit var geofenceController: GeofenceController

    private val messenger by lazy {
        Messenger(Handler(Looper.getMainLooper()) { message -> handleMessage(message) })
    }
    private var isTracking = false

    private val locationListener = object : LocationListener {
        override fun onLocationUpdate(newLocation: Location) {
            Log.d(TAG, "Location ${newLocation.latitude}, ${newLocation.longitude} (${newLocation.provider})")
            locationTrackingProvider.updateLocation(newLocation)
        }

        override fun onUnavailable() {
            Log.w(TAG, "Every location source is off")
        }
    }

    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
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
            isTracking = true
            locationTrackingProvider.addListener(locationListener)
            locationTrackingProvider.startTracking()
            geofenceController.startTracking()
        }
    }

    private fun stopLocationUpdates() {
        if (!isTracking) return
        isTracking = false
        locationTrackingProvider.removeListener(locationListener)
        locationTrackingProvider.stopTracking()
        geofenceController.stopTracking()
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
    }
}
