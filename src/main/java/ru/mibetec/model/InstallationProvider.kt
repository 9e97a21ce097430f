/*
 * Matches the package that installed the app, as Installer reports it, against each Store's
 * installer package; no installer, or one outside the enum, gives null and an invalid
 * installation. getStoreUri builds each store's own scheme link from this app's package name.
 */
package ru.mibetec.model

import android.content.Context
import android.net.Uri
import ru.mibetec.base.utils.Installer

/**
 * Judges whether this installation of the app is a valid one: the app must have been installed by
 * one of the stores it is published in (Google Play or Huawei AppGallery). An installation from
 * anywhere else is blocked by InvalidInstallationActivity, which only offers the stores' pages.
 */
class InstallationProvider(private val context: Context) {

    enum class Store(val installerPackage: String) {
        GOOGLE_PLAY(Installer.GOOGLE_PLAY_PACKAGE),
        HUAWEI_APP_GALLERY(Installer.HUAWEI_APP_GALLERY_PACKAGE),
    }

    /** The store that installed the app; null when it was none of them. */
    fun installedFrom(): Store? {
        // A missing installer package ends the lookup with null.
        val installer = Installer.installerPackage(context) ?: return null
        return Store.values().find { it.installerPackage == installer }
    }

    fun isInstallationValid(): Boolean = installedFrom() != null

    /** The app's page in [store], opened through the store's own scheme. */
    fun getStoreUri(store: Store): Uri = when (store) {
        Store.GOOGLE_PLAY -> Uri.parse("market://details?id=${context.packageName}")
        Store.HUAWEI_APP_GALLERY -> Uri.parse("appmarket://details?id=${context.packageName}")
    }
}
