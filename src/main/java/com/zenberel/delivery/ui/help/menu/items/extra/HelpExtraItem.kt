/*
 * One action row of the help menu. HelpMenuPresenter lists the Extra values in declaration order,
 * so the order of these constants is the order of the rows.
 */
package com.zenberel.delivery.ui.help.menu.items.extra

import androidx.annotation.DrawableRes

/** A row of the help menu that runs an [extra] action, with an optional icon before its title. */
data class HelpExtraItem(
    val extra: Extra,
    val title: String,
    @DrawableRes val iconResId: Int? = null,
) {
    /** What the help menu offers beside the instructions. */
    enum class Extra {
        ABOUT,
        CHANGE_LANGUAGE,
        NOTIFICATION_SETTINGS,
        NEW_MESSAGE,
        TEST_UTILS,
        LOGOUT,
        RESTART_APP,
    }
}
