/*
 * Commands for the region step: progress or content, its texts and the list of regions. The list
 * is re-sent whole when the marked region changes.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.region

import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.items.region.RegionViewItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The region step: the regions to choose among, one marked, and the button that goes on. */
@AddToEndSingle
interface RegistrationV2RegionView : MvpView {
    fun showProgress()

    fun showContent()

    fun setTitle(title: String)

    fun setSubtitle(title: String)

    fun setActionButtonText(title: String)

    fun showRegions(regions: List<RegionViewItem>)

    /**
     * One-shot commands: scrolling and the error dialog are not replayed to a re-attached view, so
     * rotation does not show the dialog again.
     */
    @OneExecution
    fun scrollToPosition(position: Int)

    @OneExecution
    fun showErrorDialog(title: String, message: String)
}
