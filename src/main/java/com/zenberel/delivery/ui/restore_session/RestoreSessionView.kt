/*
 * Both methods use AddToEndSingle, so Moxy keeps the latest call of each and replays them in
 * order. A re-attached view therefore ends on the last state shown, in its locale.
 */
package com.zenberel.delivery.ui.restore_session

import java.util.Locale
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * What RestoreSessionPresenter shows: loading, or the error with retry and continue-without-session.
 * [locale] is the legacy session's language for the texts; null keeps the app's.
 */
interface RestoreSessionView : MvpView {
    @AddToEndSingle
    fun showLoading(locale: Locale?)

    @AddToEndSingle
    fun showError(locale: Locale?)
}
