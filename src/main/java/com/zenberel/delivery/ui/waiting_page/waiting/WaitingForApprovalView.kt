/*
 * Setters use AddToEndSingle, so a recreated view receives only the latest value of each and
 * rebuilds the page. Alerts and navigation use OneExecution and are never replayed. The image
 * comes either as a URL or as a drawable resource.
 */
package com.zenberel.delivery.ui.waiting_page.waiting

import android.net.Uri
import androidx.annotation.DrawableRes
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.base.ui.alerts.AlertButton

/** The page of a courier whose registration is being checked. */
interface WaitingForApprovalView : MvpView {
    /**
     * Both image commands may sit in the queue. Each call is re-added at the end, so replay ends
     * with whichever of loadImage and setImageRes came last.
     */
    @AddToEndSingle fun loadImage(imageUrl: String)
    @AddToEndSingle fun setImageRes(@DrawableRes resId: Int)
    @AddToEndSingle fun setTitle(title: CharSequence)
    @AddToEndSingle fun setDescriptionText(description: CharSequence)
    @AddToEndSingle fun setLoadingVisible(visible: Boolean)
    @AddToEndSingle fun setContentVisible(visible: Boolean)
    @AddToEndSingle fun setConfirmEmailVisible(visible: Boolean)
    @AddToEndSingle fun setConfirmEmailText(title: CharSequence)
    @AddToEndSingle fun setDeleteAccountVisible(visible: Boolean)
    @AddToEndSingle fun setDeleteAccountText(title: CharSequence)
    @AddToEndSingle fun setInformationButtonVisible(visible: Boolean)
    @AddToEndSingle fun setInformationButtonText(title: CharSequence)
    /**
     * Each AlertButton carries its own label and, optionally, its click action.
     */
    @OneExecution fun showAlert(title: String, message: String, positive: AlertButton, negative: AlertButton)
    @OneExecution fun openHelp()
    @OneExecution fun openDeleteAccount()
    @OneExecution fun openUri(uri: Uri)
}
