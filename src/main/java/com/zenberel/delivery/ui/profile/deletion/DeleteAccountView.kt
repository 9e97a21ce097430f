/*
 * Moxy view for deleting the account. AddToEndSingle commands keep only their latest call and
 * replay it when a view reattaches. OneExecution commands, such as alerts, errors, leaving the
 * flow and opening the unauthorized screen, run once and are not replayed.
 */
package com.zenberel.delivery.ui.profile.deletion

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.model.courier.local.models.LogoutReason

/** What DeleteAccountPresenter shows while the courier deletes the account with an e-mailed code. */
interface DeleteAccountView : MvpView {
    @OneExecution
    fun showAlert(message: String, positive: AlertButton, negative: AlertButton)

    @AddToEndSingle
    fun setDeleteEnabled(enabled: Boolean)

    @OneExecution
    fun showError(message: String)

    @AddToEndSingle
    fun setProgressVisible(visible: Boolean)

    @OneExecution
    fun finishFlow()

    @OneExecution
    fun openUnauthorized(logoutReason: LogoutReason)
}
