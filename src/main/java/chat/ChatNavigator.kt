/*
 * Opens Intercom's support chat through its client.
 */
package chat

import android.content.Context
import io.intercom.android.sdk.Intercom

/** Opens the courier's support chat (Intercom's messenger). */
class ChatNavigator {

    /**
     * Opens the chat; with [initialMessage] the message composer opens holding that text, ready
     * to be sent.
     */
    @JvmOverloads
    fun open(context: Context, initialMessage: String? = null) {
        // An empty text counts as none, so it opens the plain messenger rather than a composer
        // holding nothing.
        if (initialMessage.isNullOrEmpty()) {
            Intercom.client().displayMessenger()
        } else {
            Intercom.client().displayMessageComposer(initialMessage)
        }
    }
}
