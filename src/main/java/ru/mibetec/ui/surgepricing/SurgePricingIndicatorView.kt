/*
 * Declares the commands for the surge indicator; each is replayed to a re-attached view.
 */
package ru.mibetec.ui.surgepricing

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** The surge-pricing indicator: the percent by which earnings are raised now, or nothing. */
interface SurgePricingIndicatorView : MvpView {
    /**
     * AddToEndSingle keeps only the latest call of each method, at the queue's end, so showText
     * followed by hideIndicator replays as hidden.
     */
    @AddToEndSingle
    fun showText(text: CharSequence)

    @AddToEndSingle
    fun hideIndicator()
}
