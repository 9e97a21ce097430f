/*
 * Opens the app's own details screen in system settings, addressed by a package URI;
 * FLAG_ACTIVITY_NEW_TASK lets any context, not only an activity, start it.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings page of this app. */
fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
