/*
 * Moxy view contract whose commands all run once and are never replayed to a re-attached view, so
 * a navigation or an alert can't repeat after recreation.
 */
package com.zenberel.delivery.ui.unauthorized

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.ui.alerts.AlertConfig

/** What UnauthorizedFlowPresenter asks of UnauthorizedFlowFragment: each a one-off command. */
interface UnauthorizedFlowView : MvpView {
    @OneExecution
    fun relaunchLogin(skipRestoreSession: Boolean)

    @OneExecution
    fun openProfileTab()

    @OneExecution
    fun showAlert(icon: AlertConfig, title: CharSequence, message: CharSequence)

    @OneExecution
    fun openMainScreen()
}
