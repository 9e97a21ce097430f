/*
 * Reads the location and VPN state from Android's system services. observeGeolocationEnabled
 * listens for location-provider broadcasts and emits the combined setting, and observeChanges is
 * the same stream without its first value.
 */
package ru.mibetec.model.deviceconfiguration.info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * What the device's settings say about the courier's phone: whether location is switched on
 * (GPS or network) and whether a VPN carries the traffic.
 */
class DeviceInfoProvider(context: Context) {

    /**
     * The application context outlives any screen, so a receiver registered on it stays valid
     * until it is unregistered.
     */
    private val context = context.applicationContext
    /**
     * A missing service leaves the manager null, and the checks below then answer false.
     */
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val connectivityManager = this.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** Location is on when the GPS or the network provider is enabled. */
    val isGeolocationEnabled: Boolean
        get() {
            val manager = locationManager ?: return false
            // For example, GPS off with network location on still counts as enabled.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

    /** The active network goes through a VPN. */
    fun isVpnUsed(): Boolean {
        val manager = connectivityManager ?: return false
        // When the active network has no capabilities, the answer is no VPN.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * The location setting now and after each change of the location providers; a repeated value
     * is not emitted.
     */
    fun observeGeolocationEnabled(): Observable<Boolean> =
        Observable.create<Boolean> { emitter ->
            val receiver = object : BroadcastReceiver() {
                // Runs on the main thread, as receivers registered without a handler do, and
                // re-reads both providers.
                override fun onReceive(context: Context, intent: Intent) {
                    emitter.onNext(isGeolocationEnabled)
                }
            }
            // The receiver is registered before the first value is emitted, so a change in between
            // is not missed.
            context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
            // Disposing the stream unregisters the receiver.
            emitter.setCancellable { context.unregisterReceiver(receiver) }
            emitter.onNext(isGeolocationEnabled)
        }.distinctUntilChanged()

    /** Emits on each change of the device's settings after subscription. */
    fun observeChanges(): Flowable<Boolean> =
        observeGeolocationEnabled().skip(1).toFlowable(BackpressureStrategy.LATEST)
}
