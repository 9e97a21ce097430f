/*
 * Copies a text to the system clipboard as a plain-text clip.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts a text on the device's clipboard (the courier's promo code, a batch's number). */
class ClipboardProvider(private val context: Context) {

    fun copyToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text serves as the clip's label as well as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
