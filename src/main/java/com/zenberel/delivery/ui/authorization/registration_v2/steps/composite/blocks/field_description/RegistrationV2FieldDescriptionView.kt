/*
 * Commands for a description block: whether the icon shows, which icon it is, and the text. Each
 * command keeps its latest call.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** A description block of a composite registration step: an optional icon and a text. */
@AddToEndSingle
interface RegistrationV2FieldDescriptionView : MvpView {
    fun setIconVisible(visible: Boolean)

    fun setIcon(icon: Int)

    fun setDescription(description: String)
}
