/*
 * Gives the coordinator the flow fragment's inner router, so the flow's screens open in that
 * fragment's own container. The process id, photo type and output file are read from the hosting
 * activity.
 */
package ru.mibetec.ui.camera.flow

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.ui.camera.CameraActivity
import ru.mibetec.ui.camera.CameraScreenFactory

/** Builds the camera flow's presenter from what [CameraActivity] was started with. */
class CameraFlowPresentationModule : BaseDiModule() {
    fun providePresenter(
        fragment: CameraFlowFragment,
        screenFactory: CameraScreenFactory,
        appConfigProvider: AppConfigProvider,
    ): CameraFlowPresenter {
        // The cast requires the flow fragment to sit in CameraActivity.
        val activity = fragment.requireActivity() as CameraActivity
        return CameraFlowPresenter(
            fragment.innerNavigation.router, screenFactory, activity.processId, activity.photoType, activity.outputFile,
        )
    }
}
