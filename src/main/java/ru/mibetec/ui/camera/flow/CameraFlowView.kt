/*
 * The host's two ways out of the camera flow.
 */
package ru.mibetec.ui.camera.flow

import moxy.MvpView
import moxy.viewstate.strategy.alias.OneExecution

/** The camera flow's host: it closes the camera when the photo is kept or the courier leaves. */
interface CameraFlowView : MvpView {
    /**
     * OneExecution keeps the command from being replayed to a reattached view, so the activity is
     * finished once.
     */
    @OneExecution
    fun finishWithPhoto()

    @OneExecution
    fun close()
}
