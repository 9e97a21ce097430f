/*
 * Reports the coarse and background location grants; by default, reading the location needs only
 * the coarse one.
 */
package ru.mibetec.base.utils

/** Which location permissions the app holds now. */
interface LocationPermissionProvider {
    fun isCoarseLocationGranted(): Boolean

    fun isBackgroundLocationGranted(): Boolean

    /** Whether the location may be read at all: the coarse permission is enough. */
    fun hasPermission(): Boolean = isCoarseLocationGranted()
}
