/*
 * Drives a screen with no face of its own: the first attach asks the view to open the camera flow
 * for photoType, and a chosen file closes the screen and passes its path on.
 */
package com.zenberel.delivery.ui.camera.wrapper

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File

/**
 * Opens the camera flow for a photo of [photoType] once; the photo's path goes to
 * [onImageSelected] and the screen closes. Back closes it without a photo.
 */
class CameraWrapperPresenter(
    private val photoType: PhotoTypeContract,
    private val onImageSelected: (Any?) -> Unit,
    private val router: Router,
) : BaseMoxyPresenter<CameraWrapperView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // showPhotoSelector is one-shot, so a re-attached view does not open the camera again.
        viewState.showPhotoSelector(photoType)
    }

    fun onImageSelected(image: File) {
        // The screen is left first, then the path string goes to onImageSelected, typed as Any?.
        router.exit()
        onImageSelected(image.path)
    }

    fun onBackPressed() = router.exit()
}
