/*
 * AddToEndSingle replays the last title and photo when the view is recreated.
 */
package ru.mibetec.ui.camera.result_preview

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import java.io.File

/** The shot just taken, which the courier keeps or takes again. */
@AddToEndSingle
interface CameraResultPreviewView : MvpView {
    fun showPhoto(file: File)

    fun setTitle(title: String)
}
