/*
 * A single command that opens the camera flow for one photo type.
 */
package com.zenberel.delivery.ui.camera.wrapper

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution
import ru.mibetec.ui.camera.PhotoTypeContract

/** A screen with no face of its own that opens the camera flow for one photo. */
interface CameraWrapperView : MvpView {
    /**
     * Runs once and is not replayed, so re-attaching does not reopen the camera.
     */
    @OneExecution
    fun showPhotoSelector(photoType: PhotoTypeContract)
}
