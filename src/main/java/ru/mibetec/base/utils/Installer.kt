/*
 * Looks up which package installed the app and sorts it into one of three installer kinds.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.os.Build
import core.BaseApplication

/** Which store installed the app. */
object Installer {

    enum class InstallerType { GOOGLE_PLAY, HUAWEI_APP_GALLERY, OTHER }

    const val GOOGLE_PLAY_PACKAGE = "com.android.vending"
    const val HUAWEI_APP_GALLERY_PACKAGE = "com.huawei.appmarket"

    /** The package that installed the app (API 30+: the installing package); null when unknown. */
    @JvmStatic
    fun installerPackage(context: Context): String? = try {
        // On Android 11 (API 30) and later, the installing package comes from
        // getInstallSourceInfo; earlier versions use the deprecated getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    } catch (e: Exception) {
        // Any failure of the lookup counts as an unknown installer rather than an error.
        null
    }

    @JvmStatic
    fun installerType(context: Context): InstallerType = when (installerPackage(context)) {
        GOOGLE_PLAY_PACKAGE -> InstallerType.GOOGLE_PLAY
        HUAWEI_APP_GALLERY_PACKAGE -> InstallerType.HUAWEI_APP_GALLERY
        else -> InstallerType.OTHER
    }

    @JvmStatic
    fun currentInstallerType(): InstallerType = installerType(BaseApplication.instance())
}
