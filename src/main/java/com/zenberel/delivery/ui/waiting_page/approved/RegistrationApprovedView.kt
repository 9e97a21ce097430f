/*
 * Declares the commands of the approved-registration page. Each AddToEndSingle setter keeps only
 * its latest call and replays it to a recreated view, so the page is rebuilt whole.
 * openProfileAndFinish is OneExecution, so it runs once and is never replayed.
 */
package com.zenberel.delivery.ui.waiting_page.approved

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The page of a courier whose registration was approved. */
interface RegistrationApprovedView : MvpView {
    @AddToEndSingle fun loadImage(imageUrl: String)
    @AddToEndSingle fun setTitle(title: CharSequence)
    /** The label of the action button. */
    @AddToEndSingle fun showButtonText(buttonText: CharSequence)
    @AddToEndSingle fun showDescription(description: CharSequence)
    @AddToEndSingle fun showImageRes(imageRes: Int)
    @AddToEndSingle fun showLoading(show: Boolean)
    @AddToEndSingle fun showLoadingContent(show: Boolean)
    @OneExecution fun openProfileAndFinish()
}
