/*
 * Content, toggle and button state use AddToEndSingle, so a recreated view gets their latest
 * values again. Error and success messages are OneExecution: each is shown once and never
 * replayed.
 */
package com.zenberel.delivery.ui.taxi.autoassign

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The taxi mode's auto-assignment setting: its texts, the switch and the save button. */
interface TaxiAutoAssignView : MvpView {
    @AddToEndSingle
    fun setButtonEnabled(isEnabled: Boolean)

    @AddToEndSingle
    fun showContent(title: String, desc: CharSequence, label: String, button: String)

    @AddToEndSingle
    fun setToggleChecked(isChecked: Boolean)

    @OneExecution
    fun showError(message: String)

    @OneExecution
    fun showSuccess(message: String)
}
