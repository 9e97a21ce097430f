/*
 * A broadcast receiver for the deprecated CONNECTIVITY_ACTION. It logs each change and does
 * nothing more while connected. On losing the connection, it asks the application, through
 * ForegroundStateProvider, whether the app is visible, and asks ActivityTracker for the current
 * activity. It alerts only when both allow. register must be called once at start, because each
 * call adds another receiver.
 */
package ru.mibetec.base.utils

import activity.ActivityTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.zenberel.utils.NetworkAlerts
import ru.mibetec.base.logging.Log

/**
 * Watches the connectivity broadcasts. When the device loses its connection while the app is in
 * the foreground, the no-connection alert is shown over the current activity.
 */
class InternetConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val connected = connectivityManager.activeNetworkInfo?.isConnected == true
        Log.i(TAG, "Connectivity changed, connected: $connected")
        if (connected) return
        // An application that does not implement ForegroundStateProvider counts as background, so
        // no alert is shown.
        val foreground = (context.applicationContext as? ForegroundStateProvider)?.isForeground() ?: false
        val activity = ActivityTracker.getCurrentActivity()
        // A finishing activity is skipped, so the alert is never attached to a screen on its way
        // out.
        if (foreground && activity != null && !activity.isFinishing) {
            NetworkAlerts.showNoConnectionAlert(activity)
        }
    }

    companion object {
        private const val TAG = "InternetConnection"

        /** Registers a receiver on the application context; it lives as long as the process. */
        @JvmStatic
        fun register(context: Context) {
            @Suppress("DEPRECATION")
            context.applicationContext.registerReceiver(
                InternetConnectionReceiver(),
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }
}
