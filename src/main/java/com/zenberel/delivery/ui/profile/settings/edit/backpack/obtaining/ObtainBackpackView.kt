/*
 * Whatever drives the obtaining screen sets its title, text and return button through these calls.
 */
package com.zenberel.delivery.ui.profile.settings.edit.backpack.obtaining

/** The backpack's obtaining screen: its title, the public offer's description and the return button. */
interface ObtainBackpackView {
    fun setReturnButton(text: String, visibility: Boolean, enabled: Boolean)

    fun setTitle(string: String)

    fun setDescription(message: String)
}
