/*
 * Fills the preview with its title and shot on first attach and relays keep or retake to the
 * camera flow coordinator.
 */
package ru.mibetec.ui.camera.result_preview

import com.zenberel.delivery.R
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.ui.camera.flow.CameraFlowPresenter
import java.io.File

class CameraResultPreviewPresenter(
    private val coordinator: CameraFlowPresenter,
    private val photo: File,
    private val strings: StringResources,
) : BaseMoxyPresenter<CameraResultPreviewView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setTitle(strings.getString(R.string.camera_result_preview_title))
        viewState.showPhoto(photo)
    }

    /**
     * Keeping the shot ends the flow: the coordinator asks the host to finish with the photo.
     */
    fun onAcceptClicked() = coordinator.onPhotoAccepted()

    /**
     * The coordinator swaps this preview for a new camera screen.
     */
    fun onRetakeClicked() = coordinator.onRetakePhoto()
}
