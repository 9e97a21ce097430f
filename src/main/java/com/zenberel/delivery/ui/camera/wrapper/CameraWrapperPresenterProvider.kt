package com.zenberel.delivery.ui.camera.wrapper

import p5.m_2
import ru.mibetec.base.di.BaseDiModule

class CameraWrapperPresenterProvider : BaseDiModule() {
    fun createPresenter(fragment: CameraWrapperFragment, router: m_2): CameraWrapperPresenter {
        // Reads the fragment's arguments and callback, so the fragment must come from newInstance.
        return CameraWrapperPresenter(fragment.photoType, fragment.getOnImageSelectedValue(), router)
    }
}
