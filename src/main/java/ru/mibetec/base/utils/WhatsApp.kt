/*
 * Opens a wa.me link whose text parameter is the message percent-encoded by Uri.encode, as a new
 * task so any Context can call it.
 */
package ru.mibetec.base.utils

import android.content.Intent
import android.net.Uri
import android.content.Context

/** Opens a WhatsApp chat with [phone] (digits, no plus sign), [message] typed in. */
fun Context.launchWhatsApp(phone: String, message: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phone?text=" + Uri.encode(message))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
