/*
 * Abstracts the two Cicerone screens the flow opens; the camera screen takes a callback that gets
 * the photo's path.
 */
package ru.mibetec.ui.account_security.flow

import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.camera.PhotoPath

/** Where the security-selfie flow leads: a link's page, and the front camera for the selfie. */
interface AccountSecurityFlowNavigator {
    fun linkScreen(url: String): Screen

    fun facePhotoCameraScreen(onPhotoSelected: (PhotoPath) -> Unit): Screen
}
