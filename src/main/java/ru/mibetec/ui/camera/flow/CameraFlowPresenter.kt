/*
 * Coordinates the camera screens on one router and keeps a single screen at a time by always
 * replacing. The child presenters call its on* methods, and the final two steps go to the host
 * view, which ends the activity.
 */
package ru.mibetec.ui.camera.flow

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.ui.camera.CameraScreenFactory
import ru.mibetec.ui.camera.PhotoTypeContract
import java.io.File

/**
 * The camera flow: the photo type's instructions first when it has some, then the camera, then
 * the preview of the shot, which the courier keeps or takes again.
 */
class CameraFlowPresenter(
    router: Router,
    private val screens: CameraScreenFactory,
    private val processId: String?,
    private val photoType: PhotoTypeContract,
    private val outputFile: File,
) : BaseMoxyFlowPresenter<CameraFlowView>(router) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A description of 0 is not a valid resource id, so that type has no instructions. For
        // example, a type with description 0 opens straight on the camera screen, and any other
        // value opens the instructions first.
        router.newRootScreen(if (photoType.description != 0) screens.createPhoto(processId) else cameraScreen())
    }

    /**
     * Every camera screen writes into the same outputFile path, so a retake overwrites the
     * previous shot.
     */
    private fun cameraScreen() = screens.createPhotoOfType(outputFile.path, photoType)

    /** The courier has read the instructions. */
    fun onCredentialsAccepted() = router.replaceScreen(cameraScreen())

    /** The camera (or the gallery) has written the shot to [outputFile]. */
    fun onPhotoTaken() = router.replaceScreen(screens.createPhotoFromFile(outputFile, photoType))

    /**
     * Replaces the preview with a fresh camera screen on the same file.
     */
    fun onRetakePhoto() = router.replaceScreen(cameraScreen())

    /**
     * Nothing is navigated here; the host view closes the activity with the photo.
     */
    fun onPhotoAccepted() = viewState.finishWithPhoto()

    fun onCancel() = viewState.close()
}
