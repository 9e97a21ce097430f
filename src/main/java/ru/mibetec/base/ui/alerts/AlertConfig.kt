/*
 * Names the kinds of alert, each tied to a platform drawable that AlertViews puts in the icon
 * slot. A null config hides the icon.
 */
package ru.mibetec.base.ui.alerts

import androidx.annotation.DrawableRes

/** The kind of an alert, shown as the icon above its title. */
sealed class AlertConfig(@DrawableRes val iconRes: Int) {
    object Info : AlertConfig(android.R.drawable.ic_dialog_info)
    object Success : AlertConfig(android.R.drawable.checkbox_on_background)
    object Question : AlertConfig(android.R.drawable.ic_menu_help)
    object Caution : AlertConfig(android.R.drawable.ic_dialog_alert)
    /**
     * Caution and Warning use the same drawable, so they look alike.
     */
    object Warning : AlertConfig(android.R.drawable.ic_dialog_alert)
    object Error : AlertConfig(android.R.drawable.stat_notify_error)

    /** An alert headed by an image of its own. */
    class AlertTitle(@DrawableRes image: Int) : AlertConfig(image)
}
