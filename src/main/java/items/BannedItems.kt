/*
 * Plain holders for the banned page's three row kinds; a row's lambda runs when its view is
 * tapped.
 */
package items

import androidx.annotation.DrawableRes

/** A row of the banned page: an icon, a [headline] and a [message] (why, until when). */
data class InfoItem(@DrawableRes val iconResId: Int, val headline: String, val message: String)

/** A row of the banned page that does what its [title] says when tapped. */
class ActionItem(@DrawableRes val iconResId: Int, val title: String, val action: () -> Unit)

/** A notice of the banned page ([text]), with a button where there is something to do about it. */
class MessageItem(val text: String, val action: Action?) {
    class Action(val title: String, val onClick: () -> Unit)
}
