/*
 * Turns the account-security flow's navigation requests into concrete destinations. Links go
 * through the shared LinkScreenFactory, and the face-photo step opens the camera wrapper in FACE
 * mode.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.ui.camera.wrapper.CameraWrapperFragmentFactory
import links.LinkScreenFactory
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowNavigator
import ru.mibetec.ui.camera.PhotoPath
import ru.mibetec.ui.camera.PhotoType

class AccountSecurityScreenFactory(
    private val linkScreenFactory: LinkScreenFactory,
) : AccountSecurityFlowNavigator {
    override fun linkScreen(url: String): Screen {
        return linkScreenFactory.createUrlScreen(url)
    }

    override fun facePhotoCameraScreen(onPhotoSelected: (PhotoPath) -> Unit): CameraWrapperFragmentFactory {
        // The camera reports an untyped value, which is cast to String and wrapped in PhotoPath; a
        // non-String value would throw ClassCastException.
        return CameraWrapperFragmentFactory(PhotoType.FACE) { onPhotoSelected(PhotoPath(it as String)) }
    }
}
