/*
 * Builds the camera view model from the fragment's arguments and from the camera-flow coordinator
 * that findCoordinator finds for it.
 */
package ru.mibetec.ui.camera.camera

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator

class CameraPresentationModule : BaseDiModule() {
    fun provideViewModel(fragment: CameraFragment, strings: StringResources): CameraViewModel =
        CameraViewModel(fragment.findCoordinator(), fragment.photoType, fragment.outputFile, strings)
}
