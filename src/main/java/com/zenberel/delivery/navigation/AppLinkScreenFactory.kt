/*
 * Turns a URL into a screen. Wallet profile links open the wallet screen directly. Any other URL
 * becomes an https VIEW intent inside an ActivityScreen, and that intent is pinned to this app
 * when the URL is an app link.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.profile.ProfilePath
import wallet.WalletPathScreen
import applinks.AppLinkHost
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen

class AppLinkScreenFactory(
    private val context: Context,
) : LinkScreenFactory {

    override fun createUrlScreen(url: String): Screen {
        val path = MainPath.fromLink(url)
        if (path is MainPath.Profile && path.profilePath is ProfilePath.Wallet) {
            return WalletPathScreen((path.profilePath as ProfilePath.Wallet).walletPath)
        }

        val link = "https://${AppLinkHost.domain()}${AppLinkHost.basePath()}"
        // Relative links are resolved against the app-link host
        val fullUrl = if (url.startsWith("/")) {
            // A path like "/orders" becomes link plus "/courier-app-links/orders", while a path
            // that already contains that segment gets only the host prefix.
            if (url.isAppLink()) {
                "$link${url}"
            } else {
                "$link/courier-app-links${url}"
            }
        } else {
            url
        }
        val uri: Uri = Uri.parse(fullUrl)
            .buildUpon()
            .scheme("https")
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
            .putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
        // setPackage limits intent resolution to this app, so app links are not offered to other
        // apps.
        if (fullUrl.isAppLink()) {
            intent.setPackage(context.packageName)
        }

        return ActivityScreen { intent }
    }

    private fun String.isAppLink(): Boolean {
        return contains("/courier-app-links/")
    }
}
