/*
 * Builds a one-line description of the app version and device from AppBuildConfig and
 * android.os.Build, reading them afresh on every call.
 */
package ru.mibetec.model.clientinfo

import android.os.Build
import config.AppBuildConfig

/**
 * Describes this client to the analytics systems: the app's version and the device it runs on.
 */
class ClientInfoProvider {

    /** For example "2.112.0 (3079), Android 15, Google Pixel". */
    fun getClientInfo(): String {
        val config = AppBuildConfig
        return "${config.versionName} (${config.versionCode}), Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}"
    }
}
