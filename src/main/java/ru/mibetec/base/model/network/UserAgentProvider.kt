/*
 * Builds the User-Agent string from build config values and device constants.
 */
package ru.mibetec.base.model.network

import android.os.Build
import config.AppBuildConfig

/**
 * The User-Agent the app sends with every backend call (and with the video and image loads):
 * app type, version and build, API version, Android version and device,
 * e.g. `CourierApp/2.112.0 (robot; build 3079; api 2.58; Android 15; Pixel)`.
 */
class UserAgentProvider {

    /**
     * Being a getter, the string is rebuilt on every read. buildSuffix follows versionName
     * directly, with no separator.
     */
    val userAgent: String
        get() = "CourierApp/${AppBuildConfig.versionName}${AppBuildConfig.buildSuffix} " +
            "(${AppBuildConfig.appType}; build ${AppBuildConfig.versionCode}; " +
            "api ${AppBuildConfig.apiVersion}; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
