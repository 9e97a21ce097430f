/*
 * Gives true only when an active network exists and reports itself connected; with no active
 * network the answer is false.
 */
package network

import android.net.ConnectivityManager

/**
 * Whether the device is online now, from the system's connectivity service.
 */
class ConnectivityProvider(private val connectivityManager: ConnectivityManager) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
