/*
 * Commands for the GST compliance block: its title, its check box state and its required mark.
 * Each command keeps its latest call for replay.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** The GST compliance acknowledgement block: its title, its check box and the required mark. */
@AddToEndSingle
interface RegistrationV2GstComplianceFieldView : MvpView {
    fun setTitle(title: String)

    fun setChecked(checked: Boolean)

    fun setRequiredVisible(visible: Boolean)
}
