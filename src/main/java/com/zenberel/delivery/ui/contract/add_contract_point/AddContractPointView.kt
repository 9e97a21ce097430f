/*
 * Declares every part of the add-point panel. Each setter and each show/hide keeps only its last
 * call for replay, while opening the camera runs once.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The panel that adds the chosen address to the route, with a photo of the place. */
interface AddContractPointView : MvpView {
    @AddToEndSingle fun setConfirmButtonTitle(title: String)
    @AddToEndSingle fun setSkipButtonTitle(title: String)
    @AddToEndSingle fun setCloseButtonTitle(title: String)
    @AddToEndSingle fun setTitle(title: String)
    @AddToEndSingle fun setMessage(message: String)
    @AddToEndSingle fun showButtons()
    @AddToEndSingle fun hideButtons()
    @AddToEndSingle fun showContent()
    @AddToEndSingle fun hideContent()
    /**
     * Runs once, so recreating the view does not open the camera again.
     */
    @OneExecution fun openCamera()
    @AddToEndSingle fun showResult()
    @AddToEndSingle fun hideResult()
    @AddToEndSingle fun showProgress()
    @AddToEndSingle fun hideProgress()
    @AddToEndSingle fun showSuccessIcon()
    @AddToEndSingle fun hideSuccessIcon()
    @AddToEndSingle fun setResultTitle(title: String)
    @AddToEndSingle fun setResultMessage(message: String)
    /**
     * The presenter passes null on first attach.
     */
    @AddToEndSingle fun setPointAddedWarning(text: String?)
}
