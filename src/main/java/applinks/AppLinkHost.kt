/*
 * domain joins the build's country in lower case with the regional domain, so a country "KZ" gives
 * "kz.<regionalDomain>"; basePath is empty, so the links sit at the site root.
 */
package applinks

import config.AppBuildConfig

/**
 * The host of the courier app's links, `https://<domain><basePath>/courier-app-links/…`: the
 * service site of the build's country (as Country.baseServiceUrl), at its root. The manifest lets
 * MainActivity open them.
 */
object AppLinkHost {
    /**
     * Kotlin's lowercase() ignores the device locale, so the host is the same on every device.
     */
    @JvmStatic
    fun domain(): String = "${AppBuildConfig.country.lowercase()}.${AppBuildConfig.regionalDomain}"

    @JvmStatic
    fun basePath(): String = ""
}
