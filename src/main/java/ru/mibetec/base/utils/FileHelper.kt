/*
 * Starts an ACTION_VIEW intent for a URL, and shows a short toast when no installed app handles
 * it.
 */
package ru.mibetec.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.resources.ResourceIds

/** Opening files and addresses in the apps that handle them. */
object FileHelper {

    /** Opens [url] in the app that views it (the browser for web pages); says so when none can. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // An unknown scheme or a device without a browser ends here instead of crashing.
            Toast.makeText(context, ResourceIds.noAppFound, Toast.LENGTH_SHORT).show()
        }
    }
}
