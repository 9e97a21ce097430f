/*
 * Moxy view contract for the resubmit screen. AddToEndSingle commands keep only their latest call
 * and are replayed to a reattached view. OneExecution commands, such as the submit result and the
 * submit error, run once.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

interface ResubmitRequisitesView : MvpView {
    @AddToEndSingle
    fun showProgress(show: Boolean)

    @OneExecution
    fun showSubmitError(text: String)

    @AddToEndSingle
    fun showError(message: CharSequence)

    @AddToEndSingle
    fun setFormEnabled(enabled: Boolean)

    @OneExecution
    fun showRequisitesSubmitted()

    @AddToEndSingle
    fun showRequisites(list: List<*>)

    @AddToEndSingle
    fun setSubmitButtonState(state: SubmitButtonState)

    enum class SubmitButtonState {
        DISABLED,
        ENABLED,
        PROGRESS,
    }
}
