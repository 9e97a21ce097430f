/*
 * Shows the current photo type's instructions and passes the courier's two choices to the camera
 * flow coordinator, which changes the screens. The presenter itself keeps no state beyond what it
 * was built with.
 */
package ru.mibetec.ui.camera.credentials

import androidx.annotation.StringRes
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.ui.camera.flow.CameraFlowPresenter

/** Shows the instructions ([description]) of the photo to take; "take photo" opens the camera. */
class CameraCredentialsPresenter(
    private val coordinator: CameraFlowPresenter,
    @StringRes private val description: Int,
    private val strings: StringResources,
) : BaseMoxyPresenter<CameraCredentialsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The text is resolved once, on first attach, and the AddToEndSingle strategy replays it
        // to a view that attaches again.
        viewState.setDescription(strings.getString(description))
    }

    /**
     * The coordinator replaces this screen with the camera, so back from the camera does not
     * return here.
     */
    fun onTakePhotoClicked() = coordinator.onCredentialsAccepted()

    fun onCloseClicked() = coordinator.onCancel()
}
