/*
 * Builds the instructions screen's presenter from the coordinator found for the fragment and the
 * description resource of the hosting CameraActivity's photo type. The cast requires this fragment
 * to be hosted by CameraActivity.
 */
package ru.mibetec.ui.camera.credentials

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.ui.camera.CameraActivity

class CameraCredentialsPresentationModule : BaseDiModule() {
    fun providePresenter(fragment: CameraCredentialsFragment, strings: StringResources): CameraCredentialsPresenter =
        CameraCredentialsPresenter(
            fragment.findCoordinator(), (fragment.requireActivity() as CameraActivity).photoType.description, strings,
        )
}
