package com.zenberel.delivery.model

import android.content.Context
import android.content.pm.ApplicationInfo
import ru.mibetec.base.model.network.NetworkClientBuilder

/**
 * Reports the apps installed beside this one (their package names, system apps left out) to the
 * backend (POST set-installed-apps), so that it knows which other delivery apps couriers use.
 */
class CompetitorsProvider(
    private val context: Context,
    networkClientBuilder: NetworkClientBuilder,
) {
    private val api = networkClientBuilder.createApi(InstalledAppsApi::class, "installed-apps")

    fun installedApps(): List<String> = context.packageManager.getInstalledApplications(0)
        .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 && it.packageName != context.packageName }
        .map { it.packageName }
        .sorted()

    /** Sends the list; a failure (no courier signed in, no network) waits for the next refresh. */
    fun refresh() {
        api.post(InstalledAppsRequest(installedApps())).subscribe({}, {})
    }
}
