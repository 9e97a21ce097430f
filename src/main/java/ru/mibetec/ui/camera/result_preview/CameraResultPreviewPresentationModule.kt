/*
 * Builds the preview presenter from the flow coordinator found for the fragment and the photo file
 * in the fragment's arguments.
 */
package ru.mibetec.ui.camera.result_preview

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.findCoordinator

class CameraResultPreviewPresentationModule : BaseDiModule() {
    fun providePresenter(fragment: CameraResultPreviewFragment, strings: StringResources): CameraResultPreviewPresenter =
        CameraResultPreviewPresenter(fragment.findCoordinator(), fragment.photo, strings)
}
