/*
 * Holds no state beyond the gallery flag and talks to the fragment only through effects, both of
 * which name the same output file.
 */
package ru.mibetec.ui.camera.camera

import com.borzodelivery.base.mvvm.ViewModel
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.ui.camera.PhotoTypeContract
import ru.mibetec.ui.camera.flow.CameraFlowPresenter
import java.io.File

/**
 * The camera screen: it has the device's camera write a shot to [outputFile] (at once when the
 * screen opens, and again on "take photo"), or copies one from the gallery where [photoType]
 * allows it, and hands the result on to the flow.
 */
class CameraViewModel(
    private val coordinator: CameraFlowPresenter,
    private val photoType: PhotoTypeContract,
    private val outputFile: File,
    private val strings: StringResources,
) : ViewModel<CameraViewModel.State, CameraViewModel.Effect>() {

    data class State(val isGalleryAllowed: Boolean)

    sealed class Effect {
        /** Start the camera writing into [file]. */
        data class Capture(val file: File) : Effect()

        /** Open the gallery; the picked picture goes to [file]. */
        data class PickFromGallery(val file: File) : Effect()
    }

    override fun createInitialState() = State(photoType.isGalleryAllowed)

    /**
     * The camera opens as soon as the screen first attaches, with no tap needed.
     */
    override fun onFirstAttach() = onTakePhotoClicked()

    fun onTakePhotoClicked() {
        // Creates the output's directories first, because the camera app writes into the file but
        // the path's directories may not exist yet.
        outputFile.parentFile?.mkdirs()
        sendEffect(Effect.Capture(outputFile))
    }

    fun onGalleryClicked() = sendEffect(Effect.PickFromGallery(outputFile))

    /** The camera or the gallery has written [outputFile]; an empty file is no shot. */
    fun onPhotoReady() {
        // File.length is 0 for a missing file as well, so neither a missing nor an empty file
        // reaches the flow.
        if (outputFile.length() > 0) coordinator.onPhotoTaken()
    }

    fun onCloseClicked() = coordinator.onCancel()
}
