package com.zenberel.delivery.model.cod

import android.content.Context
import android.content.pm.PackageManager
import com.zenberel.delivery.model.Tap2GoLauncher
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.order.local.Order

/**
 * Cash on delivery through the Tap2Go SoftPOS app (a card tapped on the courier's phone): whether
 * the courier's config allows it, and whether the app is installed.
 */
class CodPaymentProvider(private val context: Context, private val appConfigProvider: AppConfigProvider) {

    val isTapToGoEnabled: Boolean get() = appConfigProvider.remoteConfig().isTapToGoEnabled

    fun isEnabled(): Boolean = isTapToGoEnabled

    fun isTapToGoPaymentEnabled(): Boolean = isTapToGoEnabled

    fun isAppInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(Tap2GoLauncher.getPackageName(), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The order whose payment the Tap2Go app was last started for, with the login it was given. */
    var tapToGoPayment: Pair<String?, Order>? = null
        private set

    fun startTapToGo(login: String?, order: Order) {
        tapToGoPayment = login to order
    }
}
