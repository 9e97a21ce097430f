/*
 * The language flow's view shows only the progress of loading the languages. With AddToEndSingle,
 * Moxy keeps just the latest showProgress call and replays it when the view attaches again.
 */
package com.zenberel.delivery.ui.country.select_language_flow

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

interface SelectLanguageFlowView : MvpView {
    /** Shown while the languages are asked of the server. */
    @AddToEndSingle
    fun showProgress(show: Boolean)
}
