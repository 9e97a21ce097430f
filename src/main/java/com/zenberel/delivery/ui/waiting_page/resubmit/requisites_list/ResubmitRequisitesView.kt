package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list

import moxy.MvpView

interface ResubmitRequisitesView : MvpView {
    fun showProgress(show: Boolean)

    fun showSubmitError(text: String)

    fun showError(message: CharSequence)

    fun setFormEnabled(enabled: Boolean)

    fun showRequisitesSubmitted()

    /**
     * Receives the requisite() value of each item, in list order.
     */
    fun showRequisites(list: List<*>)

    fun setSubmitButtonState(state: SubmitButtonState)

    /**
     * The presenter sends PROGRESS whenever a submit runs, whatever the validity.
     */
    enum class SubmitButtonState {
        DISABLED,
        ENABLED,
        PROGRESS,
    }
}
