/*
 * Builds an explicit intent for each known vendor settings screen and keeps those the package
 * manager can resolve, so only the screens present on this device are offered.
 */
package app.autostart

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * The vendor screens where the app may be allowed to start by itself (so that orders reach a
 * courier whose phone stops background apps): [intents] holds those this device can open.
 */
class AutostartProvider(private val context: Context) {

    /**
     * Recomputed on every read, with one package manager query for each screen.
     */
    val intents: List<Intent>
        get() = VENDOR_SCREENS.map { (pkg, cls) -> Intent().setComponent(ComponentName(pkg, cls)) }
            .filter { context.packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null }

    /**
     * Runs the full lookup each time; false on a device that has none of the screens.
     */
    val isAvailable: Boolean
        get() = intents.isNotEmpty()

    private companion object {
        // Pairs of package and activity class; a screen added here is offered only where it
        // resolves.
        val VENDOR_SCREENS = listOf(
            "com.miui.securitycenter" to "com.miui.permcenter.autostart.AutoStartManagementActivity",
            "com.huawei.systemmanager" to "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.coloros.safecenter" to "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.vivo.permissionmanager" to "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
            "com.samsung.android.lool" to "com.samsung.android.sm.ui.battery.BatteryActivity",
        )
    }
}
