/*
 * Builds the presenter from values the fragment already holds.
 */
package com.zenberel.delivery.ui.camera.wrapper

import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule

class CameraWrapperPresenterProvider : BaseDiModule() {
    fun createPresenter(fragment: CameraWrapperFragment, router: Router): CameraWrapperPresenter {
        // Needs the fragment's arguments and callback to be set first, as newInstance does.
        return CameraWrapperPresenter(fragment.photoType, fragment.getOnImageSelectedValue(), router)
    }
}
