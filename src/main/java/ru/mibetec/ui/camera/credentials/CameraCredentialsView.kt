/*
 * The instructions screen gets only a ready string to show, never a resource id.
 */
package ru.mibetec.ui.camera.credentials

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** What the courier reads before the camera opens: the photo's instructions. */
@AddToEndSingle
interface CameraCredentialsView : MvpView {
    fun setDescription(description: String)
}
