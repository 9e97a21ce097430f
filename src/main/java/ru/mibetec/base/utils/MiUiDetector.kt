/*
 * Tells a device apart by its manufacturer string alone.
 */
package ru.mibetec.base.utils

import android.os.Build

/** Tells a device running Xiaomi's MIUI, whose notification sound and autostart settings differ. */
object MiUiDetector {
    @JvmStatic
    fun isMiUi(): Boolean = Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)
}
