/*
 * Reads the state on each access; before API 23 the permission is granted at install, so the check
 * is skipped.
 */
package app.permissions

import android.content.Context
import android.os.Build
import android.provider.Settings

/** Whether the app may draw over other apps (the order popup needs it); always so before Android M. */
class OverlayPermission(private val context: Context) {
    val isGranted: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}
